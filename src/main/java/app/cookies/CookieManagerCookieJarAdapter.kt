/*
 * Backs OkHttp's cookie jar with the WebView's global cookie store.
 */
package app.cookies

import android.webkit.CookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Lets the HTTP client share the WebView's cookies: both read and write the one CookieManager.
 */
object CookieManagerCookieJarAdapter : CookieJar {
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val cookieManager = CookieManager.getInstance()
        // Each cookie is written in its Set-Cookie form under the response URL.
        cookies.forEach { cookieManager.setCookie(url.toString(), it.toString()) }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val header = CookieManager.getInstance().getCookie(url.toString()) ?: return emptyList()
        // The manager returns name=value pairs joined by semicolons. Each pair is parsed again for
        // this URL, and pairs that fail to parse are dropped.
        return header.split(";").mapNotNull { Cookie.parse(url, it.trim()) }
    }
}
