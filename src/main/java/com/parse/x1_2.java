/*
 * Hands each completed task to ParseSQLiteDatabase.i and returns its result unchanged.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class x1_2 implements Continuation {
  @Override
  public final Object then(Task task) {
    return ParseSQLiteDatabase.i(task);
  }
}
