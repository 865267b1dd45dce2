/*
 * Builds the security settings from one default-preferences boolean, biometric_enabled, which
 * reads as off while the user never set it.
 */
package app.preferences

import android.content.Context
import androidx.preference.PreferenceManager
import app.security.SecuritySettings

/** Reads the user's settings from the app's default preferences (the settings screen's). */
object PreferenceReader {
    @JvmStatic
    fun readSecuritySettings(context: Context): SecuritySettings =
        SecuritySettings(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("biometric_enabled", false))
}
