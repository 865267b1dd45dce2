/*
 * Two-target task continuation: kind 0 passes two ParseObjectStore values to OfflineObjectStore.c,
 * and any other kind passes an OfflineStore and its database to OfflineStore.A, each call taking
 * the finished task last.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class D_2 implements Continuation {
    // selects the branch taken in then()
    public final int a;
    public final Object b;
    public final Object c;

    public D_2(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final Object then(Task task) {
        switch (this.a) {
            case 0:
                return OfflineObjectStore.c((ParseObjectStore) this.b, (ParseObjectStore) this.c, task);
            default:
                return OfflineStore.A((OfflineStore) this.b, (ParseSQLiteDatabase) this.c, task);
        }
    }
}
