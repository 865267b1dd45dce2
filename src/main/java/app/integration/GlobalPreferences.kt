/*
 * Every preference file name is the package name, a dot and a fixed part, and each file is opened
 * in MODE_PRIVATE through the application instance, so every call needs
 * TordelorApplication.instance. The cached response strings and the two scopes are plain mutable
 * statics that the whole process shares.
 */
package app.integration

import android.content.Context
import android.content.SharedPreferences
import welbemex.tordelor.application.TordelorApplication

/**
 * The app-wide preference files, all named after the package: the global one, the app one, the
 * current user's and each site's, plus the responses held in memory for the running app.
 */
object GlobalPreferences {
    /**
     * A getter, so each access reads the current application instance.
     */
    private val context: Context get() = TordelorApplication.instance

    /** Held in memory only, and dropped when the app configuration is reset. */
    @JvmField var siteIdsJson: String? = null
    @JvmField var cachedHelloResponse: String? = null
    @JvmField var cachedMenus: String? = null
    @JvmField var cachedSites: String? = null
    @JvmField var cachedSiteConfig: String? = null

    /** The plugin whose preferences are in use; null outside a plugin. */
    @JvmStatic var pluginScope: String? = null

    /** The signed-in user whose preferences are in use; null when nobody is signed in. */
    @JvmStatic var userScope: String? = null

    @JvmStatic
    fun getPrefsPrefix(): String = context.packageName

    /**
     * For example, package p gives the file p.GlobalPrefs.
     */
    @JvmStatic
    fun getGlobalPreferences(): SharedPreferences = named("GlobalPrefs")

    /**
     * Opens the same file as getGlobalPreferences.
     */
    @JvmStatic
    fun getPreferences(): SharedPreferences = getGlobalPreferences()

    @JvmStatic
    fun getAppPreferences(): SharedPreferences = named("AppPrefs")

    /**
     * One file per user: userScope u opens p.UserPrefs.u, so changing userScope changes which file
     * is used.
     */
    @JvmStatic
    fun getUserPreferences(): SharedPreferences? = userScope?.let { named("UserPrefs.$it") }

    /**
     * Never null here: every site id, even an unknown one, opens or creates its own file.
     */
    @JvmStatic
    fun getSitePreferences(siteId: String): SharedPreferences? = named("SitePrefs.$siteId")

    /**
     * The getString and putString shortcuts touch only the global file, never the user or site
     * files.
     */
    @JvmStatic
    @JvmOverloads
    fun getString(key: String, defaultValue: String? = null): String? =
        getGlobalPreferences().getString(key, defaultValue)

    @JvmStatic
    fun putString(key: String, value: String?) {
        // apply writes to disk in the background, and a null value removes the key.
        getGlobalPreferences().edit().putString(key, value).apply()
    }

    /** The authority prefix of the app's content providers, its package name. */
    @JvmStatic
    fun authority(): String = context.packageName

    /**
     * Read from the application instance on every call.
     */
    @JvmStatic
    fun userAgent(): String = TordelorApplication.instance.userAgent

    private fun named(name: String): SharedPreferences =
        context.getSharedPreferences(getPrefsPrefix() + "." + name, Context.MODE_PRIVATE)
}
