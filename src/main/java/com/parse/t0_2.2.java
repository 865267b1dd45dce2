/*
 * Captures one object and chooses among three static calls by selector when the task completes.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class t0_2 implements Continuation {
  public final int a;
  public final Object b;

  public t0_2(Object target, int kind) {
    a = kind;
    b = target;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return OfflineStore.U((ParseSQLiteDatabase) b, task);
      case 1:
        return ParseSQLiteDatabase.k((ParseSQLiteDatabase) b, task);
      // Selector 2, and any other unmatched value, casts b to ParsePinningEventuallyQueue.
      default:
        return ParsePinningEventuallyQueue.h((ParsePinningEventuallyQueue) b, task);
    }
  }
}
