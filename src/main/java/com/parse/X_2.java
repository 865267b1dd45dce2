/*
 * Offers two continuation bodies, but the kind is set by which constructor overload is used rather
 * than passed in. Because the fields are final, the captured types always match the branch that
 * runs.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class X_2 implements Continuation {

  // Selects which of the bundled continuation bodies runs.
  public final int a;

  /**
   * Holds a SubQueryMatcher when the kind is 0 and a ParseOperationSet when it is 1, as set by the
   * two constructors, so the casts in then match what was stored.
   */
  public final Object c;

  public final ParseObject b;

  public X_2(OfflineQueryLogic.SubQueryMatcher matcher, ParseObject object) {
    this.a = 0;
    this.c = matcher;

    this.b = object;
  }

  public X_2(ParseObject object, ParseOperationSet operationSet) {
    this.a = 1;
    this.b = object;

    this.c = operationSet;
  }

  @Override
  public final Object then(Task task) {

    switch (a) {

      case 0:
      return OfflineQueryLogic.SubQueryMatcher.a((OfflineQueryLogic.SubQueryMatcher) this.c, this.b, task);
      default:
        ParseOperationSet operationSet = (ParseOperationSet) this.c;

        return ParseObject.F(this.b, operationSet, task);
    }
  }
}
