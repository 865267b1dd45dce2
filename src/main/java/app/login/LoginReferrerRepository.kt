/*
 * Reads and removes one string preference under KEY, fetching the preferences anew on each call.
 */
package app.login

import android.content.SharedPreferences
import link.ParsedUrl

/** The page that sent the user to log in, kept so that the app can go back to it afterwards. */
class LoginReferrerRepository(private val preferences: () -> SharedPreferences) {
    /** The stored referrer; null when none is stored. */
    fun parsedUrl(): ParsedUrl? = preferences().getString(KEY, null)?.let(::ParsedUrl)

    fun remove() {
        // apply writes asynchronously: the removal shows in memory at once and reaches disk later.
        preferences().edit().remove(KEY).apply()
    }

    companion object {
        const val KEY = "login_referrer"
    }
}
