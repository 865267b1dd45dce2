/*
 * Decides from a push message's data whether it qualifies as a message notification.
 */
package handlers

import com.google.firebase.messaging.RemoteMessage

/** A push message becomes a message notification when it has a title or a body to show. */
object MessageNotificationHandler {
    @JvmStatic
    fun canHandle(remoteMessage: RemoteMessage): Boolean {
        val data = remoteMessage.data()
        // Either key alone suffices. An empty string counts as absent.
        return !data["title"].isNullOrEmpty() || !data["body"].isNullOrEmpty()
    }
}
