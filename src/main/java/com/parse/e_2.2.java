/*
 * Selects one of four static bodies by kind and feeds each body the two captures, cast to its
 * parameter types, plus the incoming task. Kind 0 matches d_2's kind 0: both capture a controller
 * and an installation, but this one calls CachedCurrentInstallationController.a while d_2 calls b.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.util.List;

public final class e_2 implements Continuation {

  // Selects which of the bundled continuation bodies runs.
  public final int a;

  public final Object b;

  public final Object c;

  public e_2(int kind, Object first, Object second) {
    this.a = kind;
    this.b = first;
    this.c = second;
  }

  @Override
  public final Object then(Task task) {

    // Kinds 0 to 2 are explicit; 3 or any other value reaches ParseObject.A, which expects b to be
    // a String and c to be a List.
    switch (a) {

      case 0:
        CachedCurrentInstallationController controller = (CachedCurrentInstallationController) this.b;

        ParseInstallation i = (ParseInstallation) this.c;

        return CachedCurrentInstallationController.a(controller, i, task);

      case 1:
        Capture capture = (Capture) this.b;
        ParseSQLiteDatabase p = (ParseSQLiteDatabase) this.c;
        return OfflineStore.h0(capture, p, task);

      case 2:
        ParsePinningEventuallyQueue q = (ParsePinningEventuallyQueue) this.b;

        TaskCompletionSource s = (TaskCompletionSource) this.c;

        return ParsePinningEventuallyQueue.k(q, s, task);
      default:
        String t = (String) this.b;
        List o = (List) this.c;
        return ParseObject.A(t, o, task);
    }
  }
}
