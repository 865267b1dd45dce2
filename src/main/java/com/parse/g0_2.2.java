/*
 * Stores one captured object and a selector. On then(), it casts the object and hands it, with the
 * completed task, to one of three static methods.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class g0_2 implements Continuation {
  public final int a;
  public final Object b;

  public g0_2(Object target, int kind) {
    a = kind;
    b = target;
  }

  @Override
  public final Object then(Task task) {
    // Any selector other than 0 or 1 runs the ParseObject branch.
    switch (a) {
      case 0:
        return OfflineStore.p((ParseSQLiteDatabase) b, task);
      case 1:
        return OfflineStore.V((Capture) b, task);
      default:
        return ParseObject.u((ParseObject) b, task);
    }
  }
}
