/*
 * Routes one captured value to one of four static bodies by kind. Kind 0 takes a CommandDelegate
 * just as a_2's kind 0 does, but calls CacheQueryController.a where a_2 calls c.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class b_2 implements Continuation {

  // Selects which of the bundled continuation bodies runs.
  public final int a;

  public final Object b;

  public b_2(Object value, int kind) {
    this.a = kind;
    this.b = value;
  }

  @Override
  public final Object then(Task task) {

    // Kind 1 needs a TaskCompletionSource in b and kind 2 a Capture, so the constructor's value
    // must match the kind. Kinds above 2 or below 0 run the ParseObject body.
    switch (a) {

      case 0:
        return CacheQueryController.a((CacheQueryController.CommandDelegate) b, task);

      case 1:
        return ParseRequest.e((TaskCompletionSource) b, task);
      case 2:
        return ParseAnalytics.a((Capture) b, task);
      default:
        return ParseObject.w((ParseObject) b, task);
    }
  }
}
