// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Messaging is not
// served on Maven Central), not the real library: there is no push host behind it. A message or a
// new token reaches the subclass when the service is started with the intent below.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands a push message to {@link #d} (action com.google.firebase.MESSAGING_EVENT, the message
 * entries as extras) and a new registration token to {@link #e} (action
 * com.google.firebase.messaging.NEW_TOKEN, extra "token"), one at a time on a worker thread, as the
 * real service does.
 */
public class FirebaseMessagingService extends Service {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    /** A message arrived. */
    public void d(RemoteMessage remoteMessage) {
    }

    /** The registration token changed. */
    public void e(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        worker.execute(() -> {
            if (intent != null && ACTION_MESSAGE.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // Messages go to d here and new tokens to e, whereas Firebase's public service
                // hands them to onMessageReceived and onNewToken.
                d(new RemoteMessage(extras == null ? new Bundle() : extras));
            } else if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
                e(intent.getStringExtra("token"));
            }
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
