/*
 * Stores one object and a selector. On completion, selector 0 treats the object as a ParseUser for
 * CachedCurrentUserController.e, while any other value treats it as a ParseSQLiteDatabase.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class o_2 implements Continuation {
  public final int a;
  public final Object b;

  public o_2(Object target, int kind) {
    a = kind;
    b = target;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return CachedCurrentUserController.e((ParseUser) b, task);
      default:
        return ParseSQLiteDatabase.v((ParseSQLiteDatabase) b, task);
    }
  }
}
