/*
 * Runs one of two static calls as a Callable, with no task input. Selector 0 passes b as a
 * FileObjectStore; any other value passes it as a Context.
 */
package com.parse;

import android.content.Context;

import java.util.concurrent.Callable;

public final class s_2 implements Callable {
  public final int a;
  public final Object b;

  public s_2(Object context, int kind) {
    a = kind;
    b = context;
  }

  @Override
  public final Object call() {
    switch (a) {
      case 0:
        return FileObjectStore.a((FileObjectStore) b);
      default:
        return Parse.a((Context) b);
    }
  }
}
