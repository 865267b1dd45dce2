/*
 * Turns vibration on for a notification channel. The setting is fixed once the channel is created.
 */
package channeloptions

import android.app.NotificationChannel

/** The app channel's alert options: it vibrates. */
object ChannelOptions {
    @JvmStatic
    fun apply(channel: NotificationChannel) {
        channel.enableVibration(true)
    }
}
