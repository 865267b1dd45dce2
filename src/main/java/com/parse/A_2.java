/*
 * Two-target task continuation that keeps a kind code and two untyped values, and in then() casts
 * them to the types the chosen static handler takes, passing the finished task last.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.ArrayList;

public final class A_2 implements Continuation {
    // selects the branch taken in then()
    public final int a;
    /**
     * First handler argument, whose runtime class must agree with a, for example a
     * NetworkUserController for kind 0 or an ArrayList for kind 2; it is cast only when then()
     * runs.
     */
    public final Object b;
    public final Object c;

    public A_2(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final Object then(Task task) {
        switch (this.a) {
            case 0:
                return NetworkUserController.b((NetworkUserController) this.b, (ParseRESTUserCommand) this.c, task);
            case 1:
                return OfflineStore.k((Capture) this.b, (ParseSQLiteDatabase) this.c, task);
            case 2:
                return ParseObject.I((ArrayList) this.b, (Task) this.c, task);
            // Any value outside 0 to 2 lands here, so b must then be a ParseObject and c a String.
            default:
                return ParseObject.C((ParseObject) this.b, (String) this.c, task);
        }
    }
}
