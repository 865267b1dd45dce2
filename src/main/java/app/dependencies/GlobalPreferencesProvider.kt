/*
 * Works as a no-argument function for anyone expecting () -> SharedPreferences; every call goes
 * straight to GlobalPreferences.getGlobalPreferences.
 */
package app.dependencies

import android.content.SharedPreferences
import app.integration.GlobalPreferences

/**
 * Stateless singleton; each call fetches the global preferences afresh instead of caching them.
 */
internal object GlobalPreferencesProvider : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        return GlobalPreferences.getGlobalPreferences()
    }
}
