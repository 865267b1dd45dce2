/*
 * Clears the shared cookie store asynchronously: removeAllCookies returns at once, and its
 * callback flushes the store and only then runs the completion, so code that needs the cookies
 * gone must wait for it.
 */
package app.network

import android.content.Context
import android.webkit.CookieManager

/** The app's cookies: the store that the web views and the HTTP client's cookie jar share. */
object CookieHelper {
    /** Held while a reset starts clearing the cookies. */
    @JvmField
    val lock: Any? = Any()

    /** Removes every cookie and writes the store, then runs [completion]. */
    @JvmStatic
    fun clearCookies(context: Context, completion: () -> Any?) {
        val cookies = CookieManager.getInstance()
        cookies.removeAllCookies {
            cookies.flush()
            completion()
        }
    }
}
