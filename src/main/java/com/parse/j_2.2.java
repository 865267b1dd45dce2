/*
 * Forwards each completed task directly to CachedCurrentUserController.h and returns its result;
 * no state is held.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class j_2 implements Continuation {
  @Override
  public final Object then(Task task) {
    return CachedCurrentUserController.h(task);
  }
}
