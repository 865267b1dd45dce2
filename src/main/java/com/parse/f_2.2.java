/*
 * Wraps a call to one of five static methods as a Continuation. The constructor stores a selector
 * and two captured objects. then() casts those objects to the types the selected branch expects
 * and passes them, with the completed task, to that method.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.util.ArrayList;

public final class f_2 implements Continuation {
  public final int a;
  public final Object b;
  public final Object c;

  public f_2(int kind, Object target, Object value) {
    a = kind;
    b = target;
    c = value;
  }

  @Override
  public final Object then(Task task) {
    // Selectors 0 to 3 pick a named branch. Any other value, negative ones included, reaches the
    // default call to ParseObject.G. A captured object of the wrong type makes the cast throw
    // ClassCastException.
    switch (a) {
      case 0:
        return CachedCurrentInstallationController.c((CachedCurrentInstallationController) b, (ParseInstallation) c, task);
      case 1:
        return OfflineStore.c0((OfflineStore) b, (ParseSQLiteDatabase) c, task);
      case 2:
        return ParseCommandCache.a((ParseRESTCommand) b, (TaskCompletionSource) c, task);
      case 3:
        return ParseObject.a((OfflineStore) c, (ParseObject) b, task);
      default:
        return ParseObject.G((ArrayList) b, (String) c, task);
    }
  }
}
