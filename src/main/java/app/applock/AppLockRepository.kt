/*
 * Keeps one integer timeout per user id in shared preferences. enable overwrites it, disable
 * removes it, and isEnabled scans every key for the shared prefix.
 */
package app.applock

import android.content.SharedPreferences

/**
 * The app lock of each signed-in account: a login answer with a timeout enables it for the user,
 * one without disables it. Stored in the given preferences, a key a user.
 */
class AppLockRepository(private val preferences: SharedPreferences) {
    data class Timeout(
        val userId: String,
        val timeout: Int,
        val requestedCategory: String?,
        val requestedTitle: String?,
    )

    fun enable(timeout: Timeout) {
        /**
         * Only the timeout number is stored; the category and title are dropped.
         */
        preferences.edit().putInt(KEY.format(timeout.userId), timeout.timeout).apply()
    }

    fun disable(userId: String) {
        preferences.edit().remove(KEY.format(userId)).apply()
    }

    /** Whether any account has the app lock on. */
    fun isEnabled(): Boolean = preferences.all.keys.any { it.startsWith(KEY.format("")) }

    private companion object {
        /**
         * Formatting with an empty user gives the prefix "app-lock-timeout-" that isEnabled
         * matches.
         */
        const val KEY = "app-lock-timeout-%s"
    }
}
