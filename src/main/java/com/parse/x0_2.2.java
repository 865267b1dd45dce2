/*
 * Pairs a ParseObject with one other captured object and a selector, then on completion calls one
 * of three static methods.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class x0_2 implements Continuation {
  public final int a;
  public final ParseObject b;
  public final Object c;

  public x0_2(Object target, ParseObject object, int kind) {
    a = kind;
    c = target;
    b = object;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return OfflineStore.j((OfflineStore) c, b, task);
      case 1:
        return ParseObject.K((OfflineStore) c, b, task);
      default:
        // Selector 2, or any other unmatched value, reads c as the controller and casts b to
        // ParseUser, so the stored object must be a user.
        return CachedCurrentUserController.c((CachedCurrentUserController) c, (ParseUser) b, task);
    }
  }

  /**
   * Fixes the selector to 1, so then() calls ParseObject.K with this store and object.
   */
  public x0_2(OfflineStore target, ParseObject object) {
    a = 1;
    b = object;
    c = target;
  }
}
