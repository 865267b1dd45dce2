/*
 * Holds a push notification action's type and payload as strings.
 */
package app.push

data class PushNotificationActions(val type: String, val payload: String)
