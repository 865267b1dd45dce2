/*
 * Forwards one captured object, cast per branch, and the completed task to one of three static
 * methods.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;

import org.json.JSONObject;

public final class r_2 implements Continuation {
  public final int a;
  public final Object b;

  public r_2(Object target, int kind) {
    a = kind;
    b = target;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return EventuallyPin.Q((List) b, task);
      case 1:
        return OfflineStore.OfflineEncoder.a((JSONObject) b, task);
      default:
        // Selector 2, and any value other than 0 or 1, takes this path, so b must then be a
        // ParseSQLiteDatabase.
        return ParseSQLiteDatabase.a((ParseSQLiteDatabase) b, task);
    }
  }
}
