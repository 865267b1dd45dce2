/*
 * Forwards two captured values and the task either to a CachedCurrentInstallationController body
 * for kind 0 or to an OfflineStore body for any other kind. Kind 0 is the counterpart of e_2's
 * kind 0, which calls a instead of b.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class d_2 implements Continuation {

  // Selects which of the bundled continuation bodies runs.
  public final int a;

  public final Object b;

  public final Object c;

  /**
   * For kind 0, first must be the controller and second a ParseInstallation; for other kinds,
   * first must be an OfflineStore and second a ParseSQLiteDatabase.
   */
  public d_2(int kind, Object first, Object second) {
    this.a = kind;
    this.b = first;
    this.c = second;
  }

  @Override
  public final Object then(Task task) {

    switch (a) {

      case 0:
        CachedCurrentInstallationController controller = (CachedCurrentInstallationController) this.b;

        ParseInstallation i = (ParseInstallation) this.c;

        return CachedCurrentInstallationController.b(controller, i, task);

      default:
        OfflineStore o = (OfflineStore) this.b;

        ParseSQLiteDatabase d = (ParseSQLiteDatabase) this.c;

        return OfflineStore.S(o, d, task);
    }
  }
}
