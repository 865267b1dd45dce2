/*
 * Continuation storing a ParseFile, a progress callback, a previous Task and a String, then
 * passing them with the finished task to ParseFile.o.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class O0_2 implements Continuation {
    public final ParseFile a;
    public final String b;
    public final ProgressCallback c;
    public final Task d;

    /**
     * The String is the last parameter but is kept in b; then() passes it last again, after the
     * finished task.
     */
    public O0_2(ParseFile parseFile, ProgressCallback progressCallback, Task previousTask, String value) {
        this.a = parseFile;
        this.b = value;
        this.c = progressCallback;
        this.d = previousTask;
    }

    @Override
    public final Object then(Task task) {
        ProgressCallback progressCallback = this.c;
        Task previousTask = this.d;
        return ParseFile.o(this.a, progressCallback, previousTask, task, this.b);
    }
}
