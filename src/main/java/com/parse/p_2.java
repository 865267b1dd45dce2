/*
 * Chooses by selector which static method gets the completed task: 0 calls EventuallyPin.S, and
 * any other value calls ParseSQLiteDatabase.m. No objects are captured.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class p_2 implements Continuation {
  public final int a;

  public p_2(int kind) {
    a = kind;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return EventuallyPin.S(task);
      default:
        return ParseSQLiteDatabase.m(task);
    }
  }
}
