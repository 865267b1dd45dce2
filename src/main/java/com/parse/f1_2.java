/*
 * Holds an earlier Task and, when the continuation fires, passes it together with the newly
 * finished task to a body chosen by kind.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class f1_2 implements Continuation {


  // Selects which of the bundled continuation bodies runs.
  public final int a;

  public final Task b;

  public f1_2(Task task, int kind) {
    this.a = kind;
    this.b = task;
  }

  @Override
  public final Object then(Task task) {

    switch (a) {

      case 0:

        return ParsePinningEventuallyQueue.e(this.b, task);

      default:

        // Any kind other than 0 goes to TaskQueue.a, with the captured task first and the finished
        // task second.
        return TaskQueue.a(this.b, task);
    }
  }

}
