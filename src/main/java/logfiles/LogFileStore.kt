/*
 * Appends each log event as one line to a file under the app's files directory. It also turns on
 * badges for a notification channel.
 */
package logfiles

import android.app.NotificationChannel
import app.logging.LogEvent
import app.logging.LogStore
import java.io.File
import welbemex.tordelor.application.TordelorApplication

/**
 * The app's log file (files/logs/app.log), where PersistentLogTree hands each log line; it also
 * readies the app channel for the message count.
 */
object LogFileStore : LogStore {
    @JvmStatic
    fun prepareChannel(channel: NotificationChannel) {
        channel.setShowBadge(true)
    }

    /** Keeps the event's line in the log file while logging is enabled (the settings' switch). */
    @Synchronized
    override fun append(event: LogEvent, loggingEnabled: Boolean) {
        // When logging is off, nothing is written and no folder is created. The method is
        // synchronized, so lines from concurrent callers do not interleave.
        if (!loggingEnabled) return
        val file = File(TordelorApplication.instance.filesDir, "logs/app.log")
        file.parentFile?.mkdirs()
        // A Log event writes its message; any other event writes its toString.
        file.appendText(((event as? LogEvent.Log)?.message ?: event.toString()) + "\n")
    }
}
