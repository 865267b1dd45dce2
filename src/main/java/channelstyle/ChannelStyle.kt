/*
 * Sets a channel's lock-screen visibility to public, so notification content shows before the
 * device is unlocked.
 */
package channelstyle

import android.app.Notification
import android.app.NotificationChannel

/** How the app channel's notifications show on the lock screen: in full. */
object ChannelStyle {
    @JvmStatic
    fun apply(channel: NotificationChannel) {
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    }
}
