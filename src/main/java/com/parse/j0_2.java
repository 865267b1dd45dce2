/*
 * Carries a selector and three captured objects into a Continuation. When the task completes, it
 * forwards them, cast to fit, to one of four static methods. One constructor fixes the selector to
 * the ParseSQLiteDatabase branch; the other takes the selector as an argument.
 */
package com.parse;

import android.content.ContentValues;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

public final class j0_2 implements Continuation {
  public final int a;
  public final Object b;
  public final Object d;
  public final Object c;

  /**
   * Sets the selector to 3, which has no case label and so reaches the default branch. That branch
   * calls ParseSQLiteDatabase.p with c as the database, b as the String and d as the
   * ContentValues.
   */
  public j0_2(ParseSQLiteDatabase database, String target, ContentValues value) {
    a = 3;
    c = database;
    b = target;
    d = value;
  }

  @Override
  public final Object then(Task task) {
    switch (a) {
      case 0:
        return OfflineStore.x((OfflineStore) b, (LinkedList) d, (ParseSQLiteDatabase) c, task);
      case 1:
        return OfflineStore.l((OfflineStore) b, (ArrayList) d, (ParseSQLiteDatabase) c, task);
      case 2:
        return ParsePinningEventuallyQueue.q((ParsePinningEventuallyQueue) b, (String) d, (TaskCompletionSource) c, task);
      default:
        return ParseSQLiteDatabase.p((ParseSQLiteDatabase) c, (String) b, (ContentValues) d, task);
    }
  }

  /**
   * Lets callers pick any branch. The value is typed Serializable, which fits the LinkedList,
   * ArrayList and String that the numbered cases cast d to.
   */
  public j0_2(Object target, Serializable value, Object database, int kind) {
    a = kind;
    b = target;
    d = value;
    c = database;
  }
}
