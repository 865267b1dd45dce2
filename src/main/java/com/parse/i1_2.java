package com.parse;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;

import receiver.PushReceiver;

public final class i1_2 {
  /**
   * Builds the channel with the id "parse_push" at default importance; posting to that id needs
   * the channel registered first.
   */
  public static NotificationChannel a() {
    NotificationChannel parseNotificationChannel = new NotificationChannel(
      "parse_push",
      "Push notifications",
      NotificationManager.IMPORTANCE_DEFAULT);
    return parseNotificationChannel;
  }

  /**
   * Registers the receiver as not exported, so only broadcasts from this app can reach it; Android
   * 13 and later require this flag to be stated.
   */
  public static void c(Context context, PushReceiver pushReceiver, IntentFilter intentFilter) {
    context.registerReceiver(pushReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
  }
}
