/*
 * Binds two captured objects and a selector to one of three static calls that runs when a task
 * completes.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class k0_2 implements Continuation {
  public final int a;
  public final Object b;
  public final Object c;

  /**
   * Fixes the selector to 2, so then() reaches the default branch and calls ParseUser.X with this
   * user and string.
   */
  public k0_2(ParseUser target, String value) {
    a = 2;
    b = target;
    c = value;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return OfflineStore.i0((String) c, (ParseSQLiteDatabase) b, task);
      case 1:
        return OfflineStore.q((Capture) c, (ParseSQLiteDatabase) b, task);
      default:
        return ParseUser.X((ParseUser) b, (String) c, task);
    }
  }

  /**
   * Stores the value in c and the database in b. Selector 0 reads c as a String and selector 1
   * reads it as a Capture; both cast b to ParseSQLiteDatabase.
   */
  public k0_2(Object value, ParseSQLiteDatabase database, int kind) {
    a = kind;
    c = value;
    b = database;
  }
}
