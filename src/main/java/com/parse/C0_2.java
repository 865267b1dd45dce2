/*
 * Single-target task continuation that routes the finished task by kind code: 0 to OfflineStore.R
 * with a database, 1 and 2 to ParseObject handlers with a Task or an AtomicBoolean, any other
 * value to ParseUser.W.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.concurrent.atomic.AtomicBoolean;

public final class C0_2 implements Continuation {
    // selects the branch taken in then()
    public final int a;
    /**
     * Cast only when then() runs, so a target that does not fit its kind fails then and not at
     * construction.
     */
    public final Object b;

    public C0_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final Object then(Task task) {
        switch (this.a) {
            case 0:
                return OfflineStore.R((ParseSQLiteDatabase) this.b, task);
            case 1:
                return ParseObject.y((Task) this.b, task);
            case 2:
                return ParseObject.v((AtomicBoolean) this.b, task);
            default:
                return ParseUser.W((ParseUser) this.b, task);
        }
    }
}
