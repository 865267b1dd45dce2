/*
 * Models the login or logout result of the API envelope and reads it from JSON text. Parsing
 * tolerates bad fields rather than failing: only a missing response object or an unknown type
 * gives null.
 */
package app.api

import app.json.JsonUtils

/**
 * The payload of a login API response: whether it is a login or a logout, whether it succeeded,
 * and what the app keeps for the user.
 */
data class ApiPayload(
    val type: Type,
    val succeeded: Boolean,
    val authority: String?,
    val url: String?,
    val userId: String?,
    val logoutToken: String?,
    val appLockTimeout: Int?,
    val appLockCategory: String?,
    val appLockTitle: String?,
    val userAttributes: Map<String, String>,
    val refreshUserApiUrl: String?,
    val actions: List<String>,
    val loginTokenApi: String?,
    val returnUrl: String?,
    val biometricEnabled: Boolean,
) {
    enum class Type { LOGIN, LOGOUT }

    companion object {
        /**
         * The login result in the "response" of the login request's answer (the API envelope):
         * "type" ("login" or "logout") and the fields under this class's names; null without one.
         */
        @JvmStatic
        fun fromResponse(json: String): ApiPayload? {
            // A missing or non-object "response" ends parsing with null; for example {"response":
            // []} gives null.
            val response = JsonUtils.parse(json).get("response")?.takeIf { it.isObject } ?: return null
            // Only string nodes count, so a number such as "userId": 42 reads as null.
            fun text(name: String) = response.get(name)?.takeIf { it.isTextual }?.asText()
            val type = when (text("type")) {
                "login" -> Type.LOGIN
                "logout" -> Type.LOGOUT
                else -> return null
            }
            // Both booleans default to false when missing. appLockTimeout must be a JSON int, or
            // it is null. userAttributes takes each field's text, and actions takes each element's
            // text; both are empty when absent.
            return ApiPayload(
                type, response.path("succeeded").asBoolean(false), text("authority"), text("url"), text("userId"),
                text("logoutToken"), response.get("appLockTimeout")?.takeIf { it.isInt }?.asInt(), text("appLockCategory"),
                text("appLockTitle"), response.path("userAttributes").fields().asSequence().associate { it.key to it.value.asText() },
                text("refreshUserApiUrl"), response.path("actions").map { it.asText() }, text("loginTokenApi"), text("returnUrl"),
                response.path("biometricEnabled").asBoolean(false),
            )
        }
    }
}
