package app.integration

import welbemex.tordelor.application.TordelorApplication

/** URL prefixes that the login request handlers match. */
object UrlConstants {
    /**
     * The start of a URL in the scheme named after the app's package ("<package>://"), to which a
     * login outside the app returns.
     */
    val PLAIN_URL_NO_TABS: String get() = TordelorApplication.instance.packageName + "://"
}
