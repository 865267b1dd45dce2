/*
 * Binds a database and a selector. When the task completes, selector 0 calls OfflineStore.y and
 * any other value calls OfflineStore.r, each with the database and the task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class s0_2 implements Continuation {
  public final int a;
  public final ParseSQLiteDatabase b;

  public s0_2(ParseSQLiteDatabase database, int kind) {
    a = kind;
    b = database;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return OfflineStore.y(b, task);
      default:
        return OfflineStore.r(b, task);
    }
  }
}
