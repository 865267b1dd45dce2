/*
 * Captures a store, an object and a database with fixed types, so only the selector varies.
 * Selector 0 calls OfflineStore.c and any other value calls OfflineStore.l0, both with the same
 * arguments and the completed task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class r0_2 implements Continuation {
  public final int a;
  public final OfflineStore b;
  public final ParseObject c;
  public final ParseSQLiteDatabase d;

  public r0_2(OfflineStore store, ParseObject object, ParseSQLiteDatabase database, int kind) {
    a = kind;
    b = store;
    c = object;
    d = database;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return OfflineStore.c(b, c, d, task);
      default:
        return OfflineStore.l0(b, c, d, task);
    }
  }
}
