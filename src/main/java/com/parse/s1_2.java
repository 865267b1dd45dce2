/*
 * Hands each completed task to ParseSQLiteDatabase.u and returns its result.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class s1_2 implements Continuation {
  @Override
  public final Object then(Task task) {
    return ParseSQLiteDatabase.u(task);
  }
}
