/*
 * Keeps one lazily built OkHttpClient and one 50 MiB disk cache for the whole process, both
 * guarded by the object's monitor. The first read of client builds it with that cache, the web
 * views' cookie jar, the basic-auth authenticator and fixed timeouts, unless a client was set
 * before. applyDefaults adds the app-wide headers to any request builder, and removeCached drops
 * one URL's entry by walking the cache's URL iterator.
 */
package app.network

import android.content.Context
import app.cookies.CookieManagerCookieJarAdapter
import app.integration.GlobalPreferences
import config.AppConfig
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import welbemex.tordelor.application.TordelorApplication

/**
 * The app's one HTTP client and its disk cache (PageRequest names it HttpClientProvider).
 */
object ClientHolder {
    /**
     * Null until the first cacheFor call; later calls reuse it, whatever context they pass.
     */
    private var cache: Cache? = null

    /** The one HTTP cache, in the app's cache directory. */
    @JvmStatic
    @Synchronized
    fun cacheFor(context: Context): Cache =
        cache ?: Cache(File(context.cacheDir, "http"), 50L * 1024 * 1024).also { cache = it }

    /** Drops the cached response for [request]'s URL (OkHttp keeps Cache.remove to itself). */
    @JvmStatic
    fun removeCached(context: Context, request: Request) {
        // The iterator visits every stored URL and its remove evicts that entry; URLs match only
        // as the whole string, so the same path with another query stays.
        val urls = cacheFor(context).urls()
        while (urls.hasNext()) if (urls.next() == request.url.toString()) urls.remove()
    }

    private var built: OkHttpClient? = null

    /** The shared client; built on first use unless one was set, as NetworkProvider builds its own. */
    @JvmStatic
    var client: OkHttpClient
        /**
         * Getter and setter share the monitor, so two first reads build only one client; a set
         * client is returned as it is.
         */
        @Synchronized get() = built ?: OkHttpClient.Builder()
            .cache(cacheFor(TordelorApplication.instance))
            // The web views' cookies, as NetworkProvider's client has them (a login's session reaches both).
            .cookieJar(CookieManagerCookieJarAdapter)
            // A page's Basic challenge asks the user (BasicAuthDialogFragment).
            .authenticator(HttpAuthHandler.authenticator)
            .connectTimeout(45, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
            .also { built = it }
        /**
         * Every later read of client returns the value set here.
         */
        @Synchronized set(value) {
            built = value
        }

    /** The headers that every request of the app carries, as NetworkProvider's loader sets them. */
    @JvmStatic
    fun applyDefaults(builder: Request.Builder) {
        // header replaces a value of the same name already on the builder, so these defaults
        // override earlier ones.
        builder.header("User-Agent", GlobalPreferences.userAgent())
        builder.header("X-Tordelor-Navigation-Version", "3")
        // The base URL and device headers are sent only when the config has them; null skips the
        // header.
        AppConfig.baseUrlHeader?.let { builder.header("X-Tordelor-BaseURL", it) }
        AppConfig.deviceHeader?.let { builder.header("X-Tordelor-Device", it) }
    }
}
