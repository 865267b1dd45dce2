/*
 * Selects one of three static methods that take only the completed task: 0 calls
 * ParseSQLiteDatabase.l, 1 calls TaskQueue.b, and anything else calls ParseObject.N.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class v1_2 implements Continuation {
  public final int a;

  public v1_2(int kind) {
    a = kind;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return ParseSQLiteDatabase.l(task);
      case 1:
        return TaskQueue.b(task);
      default:
        return ParseObject.N(task);
    }
  }
}
