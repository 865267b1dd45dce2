/*
 * Holds a selector and two objects. Once the awaited task completes, it calls one of four static
 * methods with them and that task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.util.LinkedList;

public final class l0_2 implements Continuation {
  public final int a;
  public final Object b;
  public final Object c;

  public l0_2(int kind, Object target, Object value) {
    a = kind;
    b = target;
    c = value;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return OfflineStore.Q((OfflineStore) b, (LinkedList) c, task);
      case 1:
        return OfflineStore.K((OfflineStore) b, (ParseObject) c, task);
      case 2:
        // Branch 2 casts b to a TaskCompletionSource rather than a store, so callers must supply
        // that type in the target slot.
        return OfflineStore.I((TaskCompletionSource) b, (ParseObject) c, task);
      // The default branch covers selector 3 and any other value. Here c is itself a Task, passed
      // alongside the completed task given to then().
      default:
        return ParseUser.T((ParseUser) b, (Task) c, task);
    }
  }
}
