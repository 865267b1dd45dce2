/*
 * Keeps a selector and three objects, passing them with the completed task to one of two static
 * methods.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class n0_2 implements Continuation {
  public final int a;
  public final Object b;
  public final Object c;
  public final Object d;

  public n0_2(Object target, Object value, int kind, Object database) {
    a = kind;
    b = target;
    c = value;
    d = database;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return OfflineStore.n((OfflineStore) b, (String) c, (ParseSQLiteDatabase) d, task);
      default:

        // Any selector other than 0 lands here, casting b, c and d to the queue, the EventuallyPin
        // and the operation set.
        return ParsePinningEventuallyQueue.l((ParsePinningEventuallyQueue) b, (EventuallyPin) c, (ParseOperationSet) d, task);
    }
  }
}
