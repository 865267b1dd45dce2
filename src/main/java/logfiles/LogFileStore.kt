package logfiles

import android.app.NotificationChannel

/** Readies the app channel for the message count: its notifications badge the launcher icon. */
object LogFileStore {
    @JvmStatic
    fun prepareChannel(channel: NotificationChannel) {
        channel.setShowBadge(true)
    }
}
