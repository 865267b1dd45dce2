/*
 * Holds two untyped captures and, when the task finishes, forwards them with it to an
 * OfflineStore, ParseObject or ParsePinningEventuallyQueue body chosen by kind.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class b0_2 implements Continuation {

  // Selects which of the bundled continuation bodies runs.
  public final int a;

  public final Object b;

  public final Object c;

  /**
   * Kind comes first in this constructor, before the two captures.
   */
  public b0_2(int kind, Object first, Object second) {
    this.a = kind;
    this.b = first;
    this.c = second;
  }

  @Override
  public final Object then(Task task) {

    switch (a) {

      case 0:
        TaskCompletionSource t = (TaskCompletionSource) this.b;

        String s = (String) this.c;

        return OfflineStore.z(t, s, task);

      case 1:
        ParseObject p = (ParseObject) this.b;

        OfflineStore o = (OfflineStore) this.c;

        // The captures go out in swapped order here: the store, stored second in c, is passed
        // first, and the object, stored first in b, is passed second.
        return ParseObject.o(o, p, task);

      default:
        ParsePinningEventuallyQueue f = (ParsePinningEventuallyQueue) this.b;

        EventuallyPin e = (EventuallyPin) this.c;

        return ParsePinningEventuallyQueue.p(f, e, task);
    }
  }
}
