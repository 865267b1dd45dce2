/*
 * Offers two constructors that each fix the selector, so the argument types chosen at construction
 * decide which static call then() makes.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class n_2 implements Continuation {
  public final int a;
  public final Object c;
  public final ParseUser b;

  /**
   * Selector 1 reaches the default branch, which calls ParseUser.Q with the user and this
   * operation set.
   */
  public n_2(ParseUser user, ParseOperationSet value) {
    a = 1;
    b = user;
    c = value;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return CachedCurrentUserController.j((CachedCurrentUserController) c, b, task);
      default:
        return ParseUser.Q(b, (ParseOperationSet) c, task);
    }
  }

  /**
   * Selector 0 stores the controller in c, the same slot the other constructor uses for the
   * operation set.
   */
  public n_2(CachedCurrentUserController value, ParseUser user) {
    a = 0;
    c = value;
    b = user;
  }
}
