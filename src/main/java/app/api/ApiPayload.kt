package app.api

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
}
