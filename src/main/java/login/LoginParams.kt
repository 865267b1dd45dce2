/*
 * Carries the query of a login URL together with where the login started. The companion builds it
 * from a parsed query.
 */
package login

import link.ParsedUrl

/**
 * What a kgo login URL hands on to the login: its query parameters, the authority to log in
 * with, and where the login came from (the page before it and the web page that started it).
 */
data class LoginParams(
    val queryParams: Map<String, List<String>>,
    val authorityUrl: String?,
    val referringUrl: String?,
    val referringWebPage: String?
) {
    /**
     * For _kgologin_authority=a&_kgologin_authority=b the authority is a. A missing key gives
     * null, and so does an invalid previous URL, because ParsedUrl.url is null then.
     */
    companion object {
        /**
         * The authority is the "_kgologin_authority" parameter; the referring URL is the one of
         * [previousRenviTro] and the referring web page is [previousUrl], when given.
         */
        @JvmStatic
        fun fromQueryParams(
            queryParams: Map<String, List<String>>,
            previousRenviTro: ParsedUrl?,
            previousUrl: String?
        ): LoginParams =
            LoginParams(
                queryParams,
                queryParams["_kgologin_authority"]?.firstOrNull(),
                previousRenviTro?.url,
                previousUrl
            )
    }
}
