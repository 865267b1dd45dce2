/*
 * Passes three captured values and the incoming task either to an OfflineStore body for kind 0 or
 * to a ParseFileController body for any other kind, casting each capture to that body's parameter
 * type.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.io.File;

public final class a0_2 implements Continuation {

  // Selects which of the bundled continuation bodies runs.
  public final int a;

  public final Object b;

  public final Object c;

  public final Object d;

  /**
   * Kind is the third argument here, not the last: first becomes b, second becomes c, and the
   * fourth argument, third, becomes d.
   */
  public a0_2(Object first, Object second, int kind, Object third) {
    this.a = kind;
    this.b = first;
    this.c = second;
    this.d = third;
  }

  @Override
  public final Object then(Task task) {

    switch (a) {

      case 0:
        OfflineStore o = (OfflineStore) this.b;
        ParseObject p = (ParseObject) this.c;
        ParseSQLiteDatabase database = (ParseSQLiteDatabase) this.d;
        return OfflineStore.s(o, p, database, task);

      default:
        return ParseFileController.b((ParseFileController) this.b, (ParseFile.State) this.c, (File) this.d, task);
    }
  }
}
