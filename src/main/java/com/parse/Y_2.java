/*
 * Dispatches one captured value to one of three static bodies by kind, casting the value to the
 * type that body takes.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;

public final class Y_2 implements Continuation {

  // Selects which of the bundled continuation bodies runs.
  public final int a;

  public final Object b;

  public Y_2(Object value, int kind) {
    this.a = kind;
    this.b = value;
  }

  @Override
  public final Object then(Task task) {

    // Kinds 0 and 1 name their bodies; every other value falls to the ParseObject body, so a
    // mismatched kind surfaces as a ClassCastException.
    switch (a) {

      case 0:
      return OfflineStore.D((ParseSQLiteDatabase) b, task);
      case 1:
        return OfflineStore.b((List) b, task);
      default:
        return ParseObject.P((ParseObject) b, task);
    }
  }
}
