/*
 * Captures three objects and a selector. When the task completes, it casts them to the parameter
 * types of one of five static methods and returns that method's result. The same slots carry very
 * different types by branch: selector 1 uses a JSONObject and a HashMap, while selector 2 uses a
 * file state and a byte array.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.util.HashMap;

import org.json.JSONObject;

public final class p0_2 implements Continuation {

  public final int a;
  public final Object b;
  public final Object c;
  public final Object d;

  public p0_2(Object target, Object value, int kind, Object object) {
    a = kind;
    b = target;
    c = value;
    d = object;
  }

  @Override
  public final Object then(Task task) {
    switch(a) {
      case 0:
        return OfflineStore.M((OfflineStore) b, (Capture) c, (ParseSQLiteDatabase) d, task);
      case 1:
        return OfflineStore.m0((ParseObject) b, (JSONObject) c, (HashMap) d, task);
      case 2:
        return ParseFileController.a((ParseFileController) b, (ParseFile.State) c, (byte[]) d, task);
      case 3:
        return ParseUser.R((ParseUser) b, (ParseOperationSet) c, (String) d, task);
      default:
        // Selector 4 and any out-of-range value end here, reading d as the TaskCompletionSource.
        return ParseQuery.c((ParseQuery) b, (ParseQuery.State) c, (TaskCompletionSource) d, task);

    }
  }
}
