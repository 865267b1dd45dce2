package app.ui

import link.ParsedUrl

/**
 * Reads and builds login URLs (those carrying _kgologin_action).
 */
object LoginUrlUtils {
    /** A login runs inside the app unless its URL is marked external (_renvitro_type=external). */
    @JvmStatic
    fun isInternalLogin(url: ParsedUrl): Boolean = !url.isExternal()

    /** The login URL with the page to return to after the login; the URL as it is without one. */
    @JvmStatic
    fun buildLoginUrl(url: ParsedUrl, returnUrl: String?): String =
        if (returnUrl == null) url.rawUrl
        else url.toUri().buildUpon().appendQueryParameter("returnURL", returnUrl).build().toString()
}
