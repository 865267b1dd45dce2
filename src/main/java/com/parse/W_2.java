/*
 * Routes a finished task to one of two static bodies. Each body gets the two untyped captures,
 * cast to its expected types, plus the shared database handle.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;

public final class W_2 implements Continuation {

  // Selects which of the bundled continuation bodies runs.
  public final int a;

  /**
   * Declared as Object so one class serves both kinds: kind 0 expects a matcher here and a
   * ParseObject in d, while other kinds expect an OfflineStore and a List.
   */
  public final Object c;

  public final Object d;

  public final ParseSQLiteDatabase b;

  public W_2(Object owner, Object tool, ParseSQLiteDatabase database, int kind) {
    this.a = kind;
    this.c = owner;

    this.d = tool;

    this.b = database;
  }

  @Override
  public final Object then(Task task) {

    // Only 0 selects the matcher body; kind 1 and kind 5, for example, both reach the store body.
    switch (a) {

      case 0:
        OfflineQueryLogic.ConstraintMatcher matcher = (OfflineQueryLogic.ConstraintMatcher) this.c;

        ParseObject o = (ParseObject) this.d;

        return OfflineQueryLogic$9.a(matcher, o, this.b, task);

      default:
        OfflineStore s = (OfflineStore) this.c;

        List l = (List) this.d;

        return OfflineStore.E(s, l, this.b, task);
    }
  }
}
