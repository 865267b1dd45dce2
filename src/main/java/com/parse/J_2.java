/*
 * Two-target task continuation: kind 0 passes an uncast value and a String to OfflineQueryLogic.h,
 * and every other kind passes a List and a Capture to OfflineStore.Z, with the finished task last.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;

public final class J_2 implements Continuation {
    // selects the branch taken in then()
    public final int a;
    public final Object b;
    public final Object c;

    public J_2(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final Object then(Task task) {
        switch (this.a) {
            case 0:
                return OfflineQueryLogic.h(this.b, (String) this.c, task);
            default:
                return OfflineStore.Z((List) this.b, (Capture) this.c, task);
        }
    }
}
