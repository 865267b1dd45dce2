/*
 * Carries three captured values into one of two continuation bodies, picked by a fixed kind. When
 * the task finishes, then casts the untyped captures back to the types the chosen body takes and
 * passes the incoming task along.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class V_2 implements Continuation {

  // Selects which of the bundled continuation bodies runs.
  public final int a;

  /**
   * Holds the matcher for kind 0 and the queue for any other kind. If its real type does not match
   * the kind, the cast in then throws ClassCastException.
   */
  public final Object b;

  /**
   * Typed ParseObject, yet the default branch casts it to EventuallyPin, so for kinds other than 0
   * an EventuallyPin must be passed in.
   */
  public final ParseObject c;

  public final Object d;

  public V_2(Object owner, ParseObject object, Object extra, int kind) {
    this.a = kind;
    this.b = owner;

    this.c = object;

    this.d = extra;
  }

  @Override
  public final Object then(Task task) {

    switch (a) {

      case 0:
        OfflineQueryLogic.ConstraintMatcher matcher = (OfflineQueryLogic.ConstraintMatcher) this.b;

        ParseSQLiteDatabase database = (ParseSQLiteDatabase) this.d;

        return OfflineQueryLogic$6.a(matcher, this.c, database, task);

      default:
        ParsePinningEventuallyQueue p = (ParsePinningEventuallyQueue) this.b;

        EventuallyPin e = (EventuallyPin) this.c;

        String s = (String) this.d;

        return ParsePinningEventuallyQueue.j(p, e, s, task);
    }
  }
}
