/*
 * Turns a raw URL string into a ParsedUrl and drops results whose isValid is false.
 */
package content.kgourl

import link.ParsedUrl

object UrlParser {
    /** Parses a URL; null when there is none or it has no scheme. */
    @JvmStatic
    fun parse(url: String?): ParsedUrl? = url?.let(::ParsedUrl)?.takeIf { it.isValid }
}
