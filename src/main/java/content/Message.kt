/*
 * Sealed, so only this module's types implement it; currentUrl and parsedUrl return link() unless
 * an implementor overrides them.
 */
package content

import link.ParsedUrl

/**
 * What the content pipeline carries and the content stack holds: a URL request, or a directions
 * request that is shown without a URL.
 */
sealed interface Message {
    /** The URL that the entry shows; the content stack compares entries by it. */
    fun link(): ParsedUrl

    fun currentUrl(): ParsedUrl = link()

    /** The entry's URL, as the navigation handlers name it. */
    fun parsedUrl(): ParsedUrl = link()

    fun manipulation(): ContentStackManipulation
}
