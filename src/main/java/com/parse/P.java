/*
 * Four-target task continuation serving offline queries, the pinning queue, database statements
 * and object handling; each of its three constructors places its arguments in the fields that the
 * matching branch of then() casts, so the field holding a value depends on the constructor.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.util.concurrent.atomic.AtomicBoolean;

public final class P implements Continuation {
    // selects the branch taken in then()
    public final int a;
    public final Object e;
    public final Object d;
    public final Object c;
    public final Object b;

    /**
     * Kind is passed in; first goes to c, the object to b, second to d and third to e, the layout
     * kinds 0 and 1 read.
     */
    public P(Object first, ParseObject object, Object second, Object third, int kind) {
        this.a = kind;
        this.c = first;
        this.b = object;
        this.d = second;
        this.e = third;
    }

    /**
     * Fixes kind 3 for ParseObject.D: capture in c, the two flags in b and e, the String in d.
     */
    public P(Capture capture, AtomicBoolean firstFlag, AtomicBoolean secondFlag, String value) {
        this.a = 3;
        this.c = capture;
        this.b = firstFlag;
        this.e = secondFlag;
        this.d = value;
    }

    /**
     * Fixes kind 2 for ParseSQLiteDatabase.e, filling fields in reverse, database in e through
     * args in b.
     */
    public P(ParseSQLiteDatabase database, String first, String second, String[] args) {
        this.a = 2;
        this.e = database;
        this.d = first;
        this.c = second;
        this.b = args;
    }

    @Override
    public final Object then(Task task) {
        switch (this.a) {
            case 0:
                return OfflineQueryLogic.j((OfflineStore) this.c, (ParseObject) this.b, (String) this.d, (ParseSQLiteDatabase) this.e, task);
            case 1:
                // This branch passes the finished task before the TaskCompletionSource, not last
                // as the others do.
                return ParsePinningEventuallyQueue.b((ParseObject) this.b, (ParsePinningEventuallyQueue) this.c, (ParseRESTCommand) this.d, task, (TaskCompletionSource) this.e);
            case 2:
                return ParseSQLiteDatabase.e((ParseSQLiteDatabase) this.e, (String) this.d, (String) this.c, (String[]) this.b, task);
            default:
                return ParseObject.D((Capture) this.c, (AtomicBoolean) this.b, (AtomicBoolean) this.e, (String) this.d, task);
        }
    }
}
