/*
 * Binds a ParseObject and its ParseOperationSet to one of two ParseObject continuation bodies,
 * chosen by kind.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class X0_2 implements Continuation {

  // Selects which of the bundled continuation bodies runs.
  public final int a;

  public final ParseObject b;

  public final ParseOperationSet c;

  public X0_2(ParseObject object, ParseOperationSet operationSet, int kind) {
    this.a = kind;
    this.b = object;

    this.c = operationSet;
  }

  @Override
  public final Object then(Task task) {

    // Kind 0 calls t and any other kind calls q, both with the same captured pair followed by the
    // task.
    switch (a) {

      case 0:
        return ParseObject.t(b, c, task);
      default:
        return ParseObject.q(b, c, task);
    }
  }
}
