/*
 * Wraps two static continuation bodies behind one Continuation type, chosen by the kind passed to
 * the constructor.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class U_2 implements Continuation {

  // Selects which of the bundled continuation bodies runs.
  public final int a;

  public U_2(int kind) {

    this.a = kind;
  }

  @Override
  public final Object then(Task task) {

    // Kind 0 runs the first body; every other value, negative ones included, runs the second.
    switch (a) {

      case 0:
        return OfflineQueryLogic$4.a(task);
      default:
        return ParseSQLiteDatabase.o(task);
    }
  }
}
