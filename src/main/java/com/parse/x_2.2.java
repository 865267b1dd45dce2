/*
 * Keeps three captured objects and a selector. Once the task completes, it forwards them to either
 * a network controller or an OfflineStore method.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class x_2 implements Continuation {
  public final int a;
  public final Object b;
  public final Object c;
  public final Object d;

  public x_2(Object target, Object value, int kind, Object object) {
    a = kind;
    b = target;
    c = value;
    d = object;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return NetworkObjectController.b((NetworkObjectController) b, (ParseObject.State) c, (ParseDecoder) d, task);
      default:

        // Any selector other than 0 reads b as a Capture, c as the database and d as a String
        // array.
        return OfflineStore.B((Capture) b, (ParseSQLiteDatabase) c, (String[]) d, task);
    }
  }
}
