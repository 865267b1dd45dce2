/*
 * Chooses which of three static methods receives the completed task by the stored selector alone;
 * no other objects are captured.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class h_2 implements Continuation {
  public final int a;

  public h_2(int kind) {
    a = kind;
  }

  @Override
  public final Object then(Task task) {
    // Values other than 0 and 1 all go to ParseSQLiteDatabase.x.
    switch (a) {
      case 0:
        return CachedCurrentUserController.d(task);
      case 1:
        return OfflineQueryLogic$2.a(task);
      default:
        return ParseSQLiteDatabase.x(task);
    }
  }
}
