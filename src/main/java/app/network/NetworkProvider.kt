/*
 * Builds the shared OkHttp client and an image loader whose downloader sends each request through
 * that client with app headers added. createRequestQueue must run before any download, because it
 * assigns the lateinit httpClient that HeaderInterceptor.load uses. Each later call replaces that
 * client.
 */
package app.network

import android.content.Context
import config.AppConfig
import app.cookies.CookieManagerCookieJarAdapter
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import app.integration.GlobalPreferences
import com.squareup.picasso.Downloader
import com.squareup.picasso.LruCache
import com.squareup.picasso.Picasso
import welbemex.tordelor.application.TordelorApplication

class NetworkProvider {

    /**
     * Builds the shared HTTP client and returns a loader whose downloads go through
     * [HeaderInterceptor].
     */
    fun createRequestQueue(): Picasso {

        // Throws IllegalArgumentException if no application instance is set; only the application
        // context goes to the loader and its memory cache.
        val current: Context = TordelorApplication.instance
            ?: throw IllegalArgumentException("Context must not be null.")
        val context: Context = current.applicationContext

        val builder = OkHttpClient.Builder()
        builder.cache(ClientHolder.cacheFor(TordelorApplication.instance))
        builder.cookieJar(CookieManagerCookieJarAdapter)

        // callTimeout spans the whole call, connecting included, so with these values a call fails
        // after 15 seconds even though connecting alone may take up to 45.
        builder.connectTimeout(45, TimeUnit.SECONDS)

        builder.callTimeout(15, TimeUnit.SECONDS)
        builder.readTimeout(30, TimeUnit.SECONDS)
        builder.retryOnConnectionFailure(true)

        // Stored in the companion, so every HeaderInterceptor of any NetworkProvider uses the
        // client built most recently.
        httpClient = builder.build()
        val interceptor: Downloader = HeaderInterceptor()
        val cache = LruCache(context)
        // The builder makes the executor, stats and dispatcher around this downloader and cache.
        val requestQueue = Picasso.Builder(context).downloader(interceptor).memoryCache(cache).build()

        return requestQueue
    }


    /**
     * Sends requests with the Tordelor specific headers.
     */
    inner class HeaderInterceptor : Downloader {
        /**
         * Blocks until the response arrives; an IOException from the call reaches the loader as
         * the download failure.
         */
        @Throws(IOException::class)
        override fun load(request: Request): Response {
            val builder = request.newBuilder()

            // header() replaces any earlier value of the same name, so each name is sent at most
            // once.
            if (AppConfig.baseUrlHeader != null)
                builder.header("X-Tordelor-BaseURL", AppConfig.baseUrlHeader!!)
            if (AppConfig.deviceHeader != null)
                builder.header("X-Tordelor-Device", AppConfig.deviceHeader!!)
            if (AppConfig.baseUrlHeader != null) {
                builder.header("X-Tordelor-BaseURL", AppConfig.baseUrlHeader!!)
                if (AppConfig.deviceHeader != null) {
                    builder.header("X-Tordelor-Device", AppConfig.deviceHeader!!)
                }
            }

            // User-Agent and Accept are set on every request, replacing any value the incoming
            // request already had.
            builder.header("User-Agent", GlobalPreferences.userAgent())

            // Tordelor navigation version 3
            builder.header("X-Tordelor-Navigation-Version", "3")

            builder.header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")

            return httpClient.newCall(builder.build()).execute()
        }

        // The client is the app's shared one, so there is nothing of its own to close.
        override fun shutdown() {}
    }

    companion object {

        /**
         * Assigned only in createRequestQueue; reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var httpClient: OkHttpClient
    }

}
