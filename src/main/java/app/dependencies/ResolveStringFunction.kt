/*
 * A fun interface, so a lambda from String to ParsedUrl can serve.
 */
package app.dependencies

import link.ParsedUrl

/** Reads a URL string as the link that the content pipeline routes. */
fun interface ResolveStringFunction {
    operator fun invoke(url: String): ParsedUrl
}
