/*
 * Captures one object. Selector 0 passes it as a NetworkUserController to NetworkUserController.a;
 * any other value passes it as a ParsePinningEventuallyQueue to ParsePinningEventuallyQueue.o.
 * Each call also gets the completed task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class z_2 implements Continuation {
  public final int a;
  public final Object b;

  public z_2(Object target, int kind) {
    a = kind;
    b = target;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return NetworkUserController.a((NetworkUserController) b, task);
      default:
        return ParsePinningEventuallyQueue.o((ParsePinningEventuallyQueue) b, task);
    }
  }
}
