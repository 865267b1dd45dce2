/*
 * Runs an OfflineStore body with the captured value and database: d with a ParseQuery.State for
 * kind 0, and u with a SQLiteDatabaseCallable for other kinds.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class f0_2 implements Continuation {

  // Selects which of the bundled continuation bodies runs.
  public final int a;

  public final Object c;

  public final ParseSQLiteDatabase b;

  /**
   * The value comes before the database, and then passes them to both bodies in that same order,
   * followed by the task.
   */
  public f0_2(Object value, ParseSQLiteDatabase d, int kind) {
    this.a = kind;
    this.c = value;
    this.b = d;
  }

  @Override
  public final Object then(Task task) {

    switch (a) {

      case 0:

        return OfflineStore.d((ParseQuery.State) c, b, task);

      default:
      return OfflineStore.u((OfflineStore.SQLiteDatabaseCallable) c, b, task);
    }
  }
}
