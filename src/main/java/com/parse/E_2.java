/*
 * Single-target task continuation that routes the finished task by kind code to static handlers on
 * OfflineObjectStore, ParseFile, ParseObject or ParseUser, casting the stored target to the type
 * each one takes.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.concurrent.atomic.AtomicBoolean;

public final class E_2 implements Continuation {
    // selects the branch taken in then()
    public final int a;
    public final Object b;

    public E_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final Object then(Task task) {
        switch (this.a) {
            case 0:
                return OfflineObjectStore.f((ParseObject) this.b, task);
            case 1:
                return ParseFile.a((ParseFile) this.b, task);
            case 2:
                return ParseObject.O((AtomicBoolean) this.b, task);
            // Kinds other than 0, 1 and 2 fall here, so b must then be a ParseUser.
            default:
                return ParseUser.V((ParseUser) this.b, task);
        }
    }
}
