/*
 * Stores one object and a selector that chooses among three static calls, each given the object
 * cast per branch and the completed task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class z0_2 implements Continuation {
  public final int a;
  public final Object b;

  public z0_2(Object target, int kind) {
    a = kind;
    b = target;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return OfflineStore.m((OfflineStore.SQLiteDatabaseCallable) b, task);
      case 1:
        // Selector 1 treats b as a separate Task and passes it alongside the task that just
        // completed.
        return TaskQueue.c((Task) b, task);
      default:
        return ParseObject.c((ParseObject) b, task);
    }
  }
}
