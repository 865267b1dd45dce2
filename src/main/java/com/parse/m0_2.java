/*
 * Captures a store, an object, a database and one extra value, then on completion calls one of two
 * OfflineStore methods. The selector decides how the extra value is typed.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class m0_2 implements Continuation {
  public final int a;
  public final OfflineStore b;
  public final ParseObject c;
  public final Object e;
  public final ParseSQLiteDatabase d;

  public m0_2(OfflineStore store, ParseObject object, Object value, ParseSQLiteDatabase database, int kind) {
    a = kind;
    b = store;
    c = object;
    e = value;
    d = database;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        // Selector 0 treats e as a ParseQuery.State; every other selector reads e as a String in
        // the default branch.
        return OfflineStore.g0(b, c, (ParseQuery.State) e, d, task);
      default:
        return OfflineStore.e0(b, c, (String) e, d, task);
    }
  }
}
