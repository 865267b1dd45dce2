/*
 * Holds the nullable device, pass key, messaging URL, app, target and token fields.
 */
package app.api

data class MessagingRegistrationApiResponse(
    val deviceId: String?,
    val passKey: String?,
    val messagingUrl: String?,
    val appId: String?,
    val targetType: String?,
    val token: String?,
    val tokenExpires: Long?
)
