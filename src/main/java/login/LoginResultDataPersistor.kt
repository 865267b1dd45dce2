/*
 * Applies a login or logout API payload to local device state. Per-user logout token, app lock,
 * user attributes and refresh URL are written to or removed from global preferences and the app
 * lock repository, keyed by user id. init must run before onLoginResultDataChanged, which throws
 * otherwise. Dependencies are held as getter functions, so each step fetches preferences and the
 * repository afresh. The caller's callback runs last: either directly, or after cookies are
 * cleared in a launched coroutine when the payload asks to clear session data.
 */
package login

import android.content.SharedPreferences
import app.api.ApiPayload
import app.applock.AppLockRepository
import app.cookies.SessionCookies
import app.extensions.toObjectNode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object LoginResultDataPersistor {

    private lateinit var coroutineScope: CoroutineScope
    private lateinit var getGlobalPreferences: () -> SharedPreferences
    private lateinit var getAppLockRepository: () -> AppLockRepository

    /**
     * Set only by init; lets onLoginResultDataChanged fail with a clear message instead of
     * touching an unset lateinit field.
     */
    private var initialized: Boolean = false

    /**
     * Once init has run, the callback is invoked after all preference and app lock updates, either
     * synchronously or from the launched coroutine.
     */
    fun onLoginResultDataChanged(loginApiResponse: ApiPayload, callback: () -> Unit) {
        val action = loginApiResponse.type

        if (!initialized) {
            throw Exception("Call init() first to initialize this object with dependencies")
        }

        // Save/delete logout token for the indicated user
        val userId = loginApiResponse.userId
        // A null userId skips every per-user step below; only the clearSessionData check still
        // applies.
        if (userId != null) {
            // Payload types other than LOGIN and LOGOUT leave the stored logout token untouched.
            when (action) {
                ApiPayload.Type.LOGIN -> {
                    val editor = getGlobalPreferences().edit()
                    editor.putString("logout-token-%s".format(userId), loginApiResponse.logoutToken)
                    editor.apply()
                }
                ApiPayload.Type.LOGOUT -> {
                    val editor = getGlobalPreferences().edit()
                    editor.remove("logout-token-%s".format(userId))
                    editor.apply()
                }
            }
        }

        // Configure or remove AppLock for this account
        if (userId != null) {
            // Zero or negative timeouts count as absent: for example, appLockTimeout 0 becomes
            // null and the account's lock is disabled.
            val appLockTimeout = loginApiResponse.appLockTimeout?.takeIf { it > 0 }
            val appLockRepository = getAppLockRepository()
            if (appLockTimeout != null) {
                appLockRepository.enable(
                    AppLockRepository.Timeout(
                        userId = userId,
                        timeout = appLockTimeout,
                        requestedCategory = loginApiResponse.appLockCategory,
                        requestedTitle = loginApiResponse.appLockTitle,
                    )
                )
            } else {
                appLockRepository.disable(userId)
            }
        }

        if (userId != null) {
            val userAttributes = loginApiResponse.userAttributes
            // Unlike the logout token, any non-LOGIN type removes the stored attributes, not only
            // LOGOUT.
            if (action == ApiPayload.Type.LOGIN) {
                val editor = getGlobalPreferences().edit()
                editor.putString(
                    "user-attributes-%s".format(userId),
                    userAttributes.toObjectNode().toString(),
                )
                editor.apply()
            } else {
                val editor = getGlobalPreferences().edit()
                editor.remove("user-attributes-%s".format(userId))
                editor.apply()
            }
        }

        if (userId != null) {
            val refreshUserApiUrl = loginApiResponse.refreshUserApiUrl
            // A LOGIN without a refresh URL also removes any URL stored earlier for this user.
            if (action == ApiPayload.Type.LOGIN && refreshUserApiUrl != null) {
                val editor = getGlobalPreferences().edit()
                editor.putString("refresh-user-api-url-%s".format(userId), refreshUserApiUrl)
                editor.apply()
            } else {
                val editor = getGlobalPreferences().edit()
                editor.remove("refresh-user-api-url-%s".format(userId))
                editor.apply()
            }
        }

        if (loginApiResponse.actions.contains("clearSessionData")) {
            coroutineScope.launch {
                SessionCookies.clearSessionCookies()
                callback()
            }
            // Returning here keeps the callback from also running synchronously before the cookies
            // are cleared.
            return
        }

        callback()
    }

    fun init(
        coroutineScope: CoroutineScope,
        getGlobalPreferences: () -> SharedPreferences,
        getAppLockRepository: () -> AppLockRepository,
    ) {
        this.coroutineScope = coroutineScope
        this.getGlobalPreferences = getGlobalPreferences
        this.getAppLockRepository = getAppLockRepository

        initialized = true
    }
}
