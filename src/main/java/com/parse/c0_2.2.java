/*
 * Pairs an OfflineStore with one extra value and runs a store body on them when the task finishes:
 * d0 with a String for kind 0, and T with a ParseObject otherwise.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class c0_2 implements Continuation {

  // Selects which of the bundled continuation bodies runs.
  public final int a;

  public final OfflineStore b;

  /**
   * Untyped so both kinds fit; the cast in then fails for a value of the wrong type.
   */
  public final Object c;

  public c0_2(OfflineStore store, Object value, int kind) {
    this.a = kind;
    this.b = store;

    this.c = value;
  }

  @Override
  public final Object then(Task task) {

    switch (a) {

      case 0:
        String s = (String) this.c;
        return OfflineStore.d0(b, s, task);

      default:
        ParseObject o = (ParseObject) this.c;
        return OfflineStore.T(b, o, task);
    }
  }
}
