/*
 * Two-target task continuation choosing one of four static handlers by kind code; the
 * three-argument constructor takes any kind, while the two-argument one always builds kind 1.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class G0_2 implements Continuation {
    // selects the branch taken in then()
    public final int a;
    public final Object b;
    public final Object c;

    public G0_2(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    /**
     * Stores the OfflineStore in b and the object in c, the order in which ParseObject.r receives
     * them.
     */
    public G0_2(OfflineStore offlineStore, ParseObject object) {
        this.a = 1;
        this.c = object;
        this.b = offlineStore;
    }

    @Override
    public final Object then(Task task) {
        switch (this.a) {
            case 0:
                return OfflineStore.N((OfflineStore) this.b, (ParseSQLiteDatabase) this.c, task);
            case 1:
                return ParseObject.r((OfflineStore) this.b, (ParseObject) this.c, task);
            case 2:
                return ParsePinningEventuallyQueue.d((ParsePinningEventuallyQueue) this.b, (EventuallyPin) this.c, task);
            // Any value other than 0, 1 or 2 reaches ParseUser.a0, which needs a ParseUser in b
            // and a ParseOperationSet in c.
            default:
                return ParseUser.a0((ParseUser) this.b, (ParseOperationSet) this.c, task);
        }
    }
}
