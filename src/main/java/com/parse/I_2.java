/*
 * Three-target task continuation that dispatches by kind code to OfflineQueryLogic, OfflineStore
 * or ParseInstallation handlers; the four-argument constructor accepts any kind, while the String,
 * Capture and database form always builds kind 1 for OfflineStore.t.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class I_2 implements Continuation {
    // selects the branch taken in then()
    public final int a;
    public final Object d;
    public final Object b;
    public final Object c;

    /**
     * Stores first in d, second in b and third in c, so callers must pass values in the slots
     * then() casts for their kind.
     */
    public I_2(Object first, Object second, int kind, Object third) {
        this.a = kind;
        this.d = first;
        this.b = second;
        this.c = third;
    }

    /**
     * The key goes to b and the capture to d, the positions kind 1 reads.
     */
    public I_2(String key, Capture capture, ParseSQLiteDatabase database) {
        this.a = 1;
        this.b = key;
        this.d = capture;
        this.c = database;
    }

    @Override
    public final Object then(Task task) {
        switch (this.a) {
            case 0:
                return OfflineQueryLogic.g((OfflineStore) this.d, (String) this.b, (ParseSQLiteDatabase) this.c, task);
            case 1:
                return OfflineStore.t((String) this.b, (Capture) this.d, (ParseSQLiteDatabase) this.c, task);
            case 2:
                return OfflineStore.e((Capture) this.d, (OfflineQueryLogic.ConstraintMatcher) this.b, (ParseSQLiteDatabase) this.c, task);
            case 3:
                return OfflineStore.H((OfflineStore) this.d, (ParseObject) this.b, (ParseSQLiteDatabase) this.c, task);
            // Every kind outside 0 to 3 reaches ParseInstallation.R, where d is an installation, b
            // a String and c a Task rather than a database.
            default:
                return ParseInstallation.R((ParseInstallation) this.d, (String) this.b, (Task) this.c, task);
        }
    }
}
