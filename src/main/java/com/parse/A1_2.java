/*
 * Stateless task continuation that passes each finished task straight to ParseUser.Z and returns
 * its result.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class A1_2 implements Continuation {
    @Override
    public final Object then(Task task) {
        return ParseUser.Z(task);
    }
}
