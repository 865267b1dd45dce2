/*
 * Defers one of five static calls until a task completes. The selector and two objects are kept in
 * final fields, each set once by the constructor.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;

public final class g_2 implements Continuation {
  public final int a;
  public final Object b;
  public final Object c;

  public g_2(int kind, Object target, Object value) {
    a = kind;
    b = target;
    c = value;
  }

  @Override
  public final Object then(Task task) {
    // Selector 4, or any value outside 0 to 3, takes the default branch, which casts b to ParseACL
    // and c to ParseUser.
    switch (a) {
      case 0:
        return CachedCurrentUserController.g((CachedCurrentUserController) b, (ParseUser) c, task);
      case 1:
        return OfflineStore.O((String) b, (ParseSQLiteDatabase) c, task);
      case 2:
        return OfflineStore.j0((OfflineStore) b, (ParseObject) c, task);
      // Branch 3 passes the captured objects in reverse order: c as the String and b as the List.
      case 3:
        return ParseObject.z((String) c, (List) b, task);
      default:
        return ParseObject.J((ParseACL) b, (ParseUser) c, task);
    }
  }
}
