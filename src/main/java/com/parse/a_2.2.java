/*
 * Maps a single captured value onto one of four static continuation bodies, selected by kind.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class a_2 implements Continuation {

  // Selects which of the bundled continuation bodies runs.
  public final int a;

  public final Object b;

  public a_2(Object value, int kind) {
    this.a = kind;
    this.b = value;
  }

  @Override
  public final Object then(Task task) {

    // Kinds 0, 1 and 2 each pick a named body. Kind 3, or any other value, reaches the
    // ParseSQLiteDatabase body, which needs b to be a ParseSQLiteDatabase.
    switch (a) {

      case 0:
      return CacheQueryController.c((CacheQueryController.CommandDelegate) b, task);
      case 1:
        return ParseObject.M((ParseOperationSet) b, task);
      case 2:
        return ParseRequest.b((ParseRequest) b, task);

      default:
        return ParseSQLiteDatabase.b((ParseSQLiteDatabase) b, task);
    }
  }
}
