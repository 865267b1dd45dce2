/*
 * Holds one captured object and a selector that maps to seven static calls. Each call receives the
 * object, cast to its own type, plus the completed task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class q_2 implements Continuation {
  public final int a;
  public final Object b;

  public q_2(Object target, int kind) {
    a = kind;
    b = target;
  }

  @Override
  public final Object then(Task task) {
    // Selectors 0 to 5 match a case; 6 or any other value falls to ParseInstallation.Q, so the
    // object must then be a ParseInstallation.
    switch (a) {
      case 0:
        return EventuallyPin.R((EventuallyPin) b, task);
      case 1:
        return OfflineStore.g((ParseObject) b, task);
      case 2:
        return OfflineStore.o((OfflineStore.SQLiteDatabaseCallable) b, task);
      case 3:
        return OfflineStore.OfflineEncoder.b((OfflineStore.OfflineEncoder) b, task);
      case 4:
        return ParseSQLiteDatabase.w((ParseSQLiteDatabase) b, task);
      case 5:
        return ParseUser.S((ParseUser.State) b, task);
      default:
        return ParseInstallation.Q((ParseInstallation) b, task);
    }
  }
}
