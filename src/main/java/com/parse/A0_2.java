/*
 * Task continuation that keeps one untyped target and a kind code, and hands the target and the
 * finished task to a static handler picked by that code.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class A0_2 implements Continuation {
    // selects the branch taken in then()
    public final int a;
    public final Object b;

    public A0_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final Object then(Task task) {
        // Only 0 is matched exactly: every other value, not just 1, treats b as a
        // ParsePinningEventuallyQueue, and a target of the wrong type throws ClassCastException
        // here.
        switch (this.a) {
            case 0:
                return OfflineStore.L((Capture) this.b, task);
            default:
                return ParsePinningEventuallyQueue.a((ParsePinningEventuallyQueue) this.b, task);
        }
    }
}
