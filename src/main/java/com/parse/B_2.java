/*
 * Single-target task continuation that routes the finished task by kind code to a static handler
 * on OfflineObjectStore, ParsePinningEventuallyQueue or ParseObject, casting the target to the
 * type that handler takes.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class B_2 implements Continuation {
    // selects the branch taken in then()
    public final int a;
    public final Object b;

    public B_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final Object then(Task task) {
        switch (this.a) {
            case 0:
                return OfflineObjectStore.d((OfflineObjectStore) this.b, task);
            case 1:
                return ParsePinningEventuallyQueue.m((ParsePinningEventuallyQueue) this.b, task);
            // Every kind other than 0 and 1 reaches this branch, so b must then be a
            // TaskCompletionSource.
            default:
                return ParseObject.H((TaskCompletionSource) this.b, task);
        }
    }
}
