/*
 * Task continuation bound to one ParseSQLiteDatabase that passes it and the finished task to
 * OfflineStore.C for kind 0 or to ParseSQLiteDatabase.g for any other kind.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class D0_2 implements Continuation {
    // selects the branch taken in then()
    public final int a;
    public final ParseSQLiteDatabase b;

    public D0_2(ParseSQLiteDatabase database, int kind) {
        this.a = kind;
        this.b = database;
    }

    @Override
    public final Object then(Task task) {
        switch (this.a) {
            case 0:
                return OfflineStore.C(this.b, task);
            default:
                return ParseSQLiteDatabase.g(this.b, task);
        }
    }
}
