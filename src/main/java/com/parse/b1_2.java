/*
 * Captures a queue, a REST command, an object and a completion source. When the task finishes, it
 * passes all of them, with the task, to ParsePinningEventuallyQueue.g.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class b1_2 implements Continuation {

  public final ParsePinningEventuallyQueue a;

  public final ParseRESTCommand b;
  public final TaskCompletionSource d;
  public final ParseObject c;

  public b1_2(
          ParsePinningEventuallyQueue queue,
          ParseRESTCommand request,
          ParseObject object,
          TaskCompletionSource source) {
    this.a = queue;

    this.b = request;
    this.c = object;
    this.d = source;
  }

  @Override
  public final Object then(Task task) {
    // g takes its arguments in a different order from the fields: the object first, then the queue
    // and command, then the task, and the source last.
    return ParsePinningEventuallyQueue.g(c, a, b, task, d);
  }
}
