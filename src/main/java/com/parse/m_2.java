/*
 * Routes a completed task to one of five static calls, using a selector and two captured objects
 * set by either of two constructors.
 */
package com.parse;

import android.database.sqlite.SQLiteOpenHelper;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class m_2 implements Continuation {
  public final int a;
  public final Object b;
  public final Object c;

  public m_2(int kind, Object target, Object value) {
    a = kind;
    b = target;
    c = value;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return CachedCurrentUserController.b((CachedCurrentUserController) b, (ParseUser) c, task);
      case 1:
        return OfflineObjectStore.a((OfflineObjectStore) b, (ParseObject) c, task);
      case 2:
        return OfflineStore.w((OfflineStore) b, (ParseObject) c, task);
      case 3:
        return ParseSQLiteDatabase.z((ParseSQLiteDatabase) b, (SQLiteOpenHelper) c, task);
      default:
        // The default branch reads c as the ParseUser and b as the ParseOperationSet. This
        // reverses the other branches, which pass b as the first argument.
        return ParseUser.U((ParseUser) this.c, (ParseOperationSet) this.b, task);
    }
  }

  /**
   * Fixes the selector to 4 and fills the slots to match the default branch: the user goes in c
   * and the operation set in b.
   */
  public m_2(ParseUser value, ParseOperationSet target) {

    a = 4;
    this.c = value;
    this.b = target;
  }
}
