/*
 * Reads the default SharedPreferences and wraps them as LiveData that fires on every preference
 * change. It also resolves the server URL and a manifest meta-data value.
 */
package settings

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.lifecycle.LiveData
import androidx.preference.PreferenceManager

/**
 * The app's settings (the default preferences that the settings screen writes). [g] gives the
 * preferences to its observers at once and again after each change.
 */
class SettingsStore(private val context: Context) {
    /**
     * Fetched once at construction, and every member reads this same instance.
     */
    val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    val g: LiveData<SharedPreferences> = object : LiveData<SharedPreferences>(preferences) {
        // The changed key is ignored. Setting the same object again still notifies observers,
        // because LiveData does not compare values.
        private val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, _ -> value = prefs }

        // The listener is registered only while the LiveData has active observers, so none stays
        // attached when nothing observes it.
        override fun onActive() = preferences.registerOnSharedPreferenceChangeListener(listener)

        override fun onInactive() = preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /** The server: the setting "TordelorURL" when one is stored, else the manifest's. */
    fun baseUrl(default: String?): String? = preferences.getString("TordelorURL", null)?.trim()?.ifEmpty { null } ?: default

    /** The Mapbox access token: the manifest meta-data "mapbox_key" (null when absent). */
    fun mapboxAccessToken(): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getString("mapbox_key")
}
