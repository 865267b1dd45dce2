/*
 * Continuation holding a ParseFile, a progress callback, a previous Task and a String, and passing
 * them with the finished task to ParseFile.p.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class P0_2 implements Continuation {
    public final ParseFile a;
    public final Task b;
    public final String c;
    public final ProgressCallback d;

    /**
     * The previous Task goes to b and the String to c; then() reorders them into callback,
     * previous task, finished task, String.
     */
    public P0_2(ParseFile parseFile, ProgressCallback progressCallback, Task previousTask, String value) {
        this.a = parseFile;
        this.b = previousTask;
        this.c = value;
        this.d = progressCallback;
    }

    @Override
    public final Object then(Task task) {
        String value = this.c;
        ProgressCallback progressCallback = this.d;
        return ParseFile.p(this.a, progressCallback, this.b, task, value);
    }
}
