/*
 * Compares a request's URL scheme with a list of accepted schemes.
 */
package content.requesthandler

import content.ContentRequest

object UrlMatcher {
    /** True when the request's URL scheme is one of the given schemes, ignoring case. */
    @JvmStatic
    fun matches(handler: ContentRequestHandler, contentRequest: ContentRequest, vararg schemes: String): Boolean {
        // A URL with no scheme matches nothing, whatever schemes are passed, and an empty schemes
        // list also matches nothing.
        val scheme = contentRequest.renviTro.scheme ?: return false
        return schemes.any { it.equals(scheme, ignoreCase = true) }
    }
}
