/*
 * Task continuation whose two constructors fix the kind code, so the stored values always fit the
 * handler then() calls: the OfflineStore form leads to OfflineStore.G and the ParseOperationSet
 * form to ParseObject.L.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class B0_2 implements Continuation {
    // selects the branch taken in then()
    public final int a;
    /**
     * Holds the OfflineStore for kind 0 or the ParseOperationSet for kind 1; d likewise holds the
     * database or the String.
     */
    public final Object c;
    public final Object d;
    public final ParseObject b;

    public B0_2(ParseObject object, ParseOperationSet operationSet, String value) {
        this.a = 1;
        this.b = object;
        this.c = operationSet;
        this.d = value;
    }

    public B0_2(OfflineStore offlineStore, ParseObject object, ParseSQLiteDatabase database) {
        this.a = 0;
        this.c = offlineStore;
        this.d = database;
        this.b = object;
    }

    @Override
    public final Object then(Task task) {
        switch (this.a) {
            case 0:
                return OfflineStore.G((OfflineStore) this.c, this.b, (ParseSQLiteDatabase) this.d, task);
            default:
                return ParseObject.L(this.b, (ParseOperationSet) this.c, (String) this.d, task);
        }
    }
}
