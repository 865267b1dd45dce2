package content.requesthandler.renvitro

/** How the renvitro handlers turn a link's parts into the URL that they hand on. */
object UrlHelpers {
    /**
     * The link that a site switch opens, from the switching URL's (decoded) query: the page's own
     * parameters, without the _renvitro_ ones that steer the app; null when none are left.
     */
    fun toLinkUrl(query: String): String? =
        query.split('&').filter { it.isNotEmpty() && !it.startsWith("_renvitro_") }
            .joinToString("&").takeIf { it.isNotEmpty() }?.let { "?$it" }
}
