/*
 * Delays one of three static calls until a task completes, handing it two captured objects cast to
 * that branch's parameter types.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class o0_2 implements Continuation {
  public final int a;
  public final Object b;
  public final Object c;

  public o0_2(int kind, Object target, Object value) {
    a = kind;
    b = target;
    c = value;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return OfflineStore.i((OfflineStore) b, (ParseObject) c, task);
      case 1:
        return ParsePinningEventuallyQueue.f((ParsePinningEventuallyQueue) b, (String) c, task);
      default:
        // Selector 2, and any value other than 0 or 1, runs ParseQuery.b, which needs b to be a
        // ParseQuery and c a TaskCompletionSource.
        return ParseQuery.b((ParseQuery) b, (TaskCompletionSource) c, task);
    }
  }
}
