/*
 * Runs either a ParsePinningEventuallyQueue body or a ParseSQLiteDatabase body on the captured
 * value, chosen by kind.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class c1_2 implements Continuation {

  // Selects which of the bundled continuation bodies runs.
  public final int a;

  public final Object b;

  public c1_2(Object value, int kind) {
    this.a = kind;
    this.b = value;
  }

  @Override
  public final Object then(Task task) {

    // Only 0 selects the queue body; for any other kind, b must be a ParseSQLiteDatabase.
    switch (a) {

      case 0:

      return ParsePinningEventuallyQueue.r((ParsePinningEventuallyQueue) b, task);

      default:

        return ParseSQLiteDatabase.s((ParseSQLiteDatabase) b, task);
    }
  }
}
