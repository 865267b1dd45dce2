/*
 * Continuation carrying an OfflineStore, a database and two more values; the constructor used
 * fixes the kind, so kind 0 feeds OfflineQueryLogic.e a value and a String key, and kind 1 feeds
 * OfflineStore.f0 a Capture and a ParseObject, each with the finished task.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class H_2 implements Continuation {
    // selects the branch taken in then()
    public final int a;
    public final OfflineStore b;
    /**
     * A Capture for kind 1 or any value for kind 0; e likewise holds the ParseObject or the String
     * key.
     */
    public final Object d;
    public final Object e;
    public final ParseSQLiteDatabase c;

    public H_2(OfflineStore offlineStore, Capture capture, ParseObject object, ParseSQLiteDatabase database) {
        this.a = 1;
        this.b = offlineStore;
        this.d = capture;
        this.e = object;
        this.c = database;
    }

    /**
     * Parameters arrive in a different order from the fields: the value goes to d and the key to
     * e, matching the slots then() reads for kind 0.
     */
    public H_2(OfflineStore offlineStore, Object value, String key, ParseSQLiteDatabase database) {
        this.a = 0;
        this.d = value;
        this.b = offlineStore;
        this.c = database;
        this.e = key;
    }

    @Override
    public final Object then(Task task) {
        switch (this.a) {
            case 0:
                return OfflineQueryLogic.e(this.b, this.d, (String) this.e, this.c, task);
            default:
                return OfflineStore.f0(this.b, (Capture) this.d, (ParseObject) this.e, this.c, task);
        }
    }
}
