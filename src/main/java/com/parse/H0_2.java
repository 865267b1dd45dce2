/*
 * Stateless task continuation that hands every finished task to Parse.b and returns what it gives
 * back.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class H0_2 implements Continuation {
    @Override
    public final Object then(Task task) {
        return Parse.b(task);
    }
}
