/*
 * Task continuation keeping one target and a kind code; then() gives a Task to
 * OfflineObjectStore.e, a String to OfflineStore.Y, or, for any other kind, a ParseOperationSet to
 * ParseObject.s.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class F_2 implements Continuation {
    // selects the branch taken in then()
    public final int a;
    /**
     * Cast only inside then(), so it must already have the type its kind expects.
     */
    public final Object b;

    public F_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final Object then(Task task) {
        switch (this.a) {
            case 0:
                return OfflineObjectStore.e((Task) this.b, task);
            case 1:
                return OfflineStore.Y((String) this.b, task);
            default:
                return ParseObject.s((ParseOperationSet) this.b, task);
        }
    }
}
