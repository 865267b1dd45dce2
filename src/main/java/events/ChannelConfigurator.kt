/*
 * Configures a notification channel's lights; this must run before the channel is registered.
 */
package events

import android.app.NotificationChannel

/** The app channel's light: its notifications light the device's notification light. */
object ChannelConfigurator {
    @JvmStatic
    fun configure(channel: NotificationChannel) {
        channel.enableLights(true)
    }
}
