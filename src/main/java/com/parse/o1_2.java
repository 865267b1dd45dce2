/*
 * Picks between two ParseSQLiteDatabase static methods by a stored selector, passing only the
 * completed task: 0 calls h, any other value calls q.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class o1_2 implements Continuation {
  public final int a;

  public o1_2(int kind) {
    a = kind;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return ParseSQLiteDatabase.h(task);
      default:
        return ParseSQLiteDatabase.q(task);
    }
  }
}
