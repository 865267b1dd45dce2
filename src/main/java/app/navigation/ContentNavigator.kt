/*
 * Being a fun interface, it can be a lambda, and callers invoke it like a function.
 */
package app.navigation

import content.ContentRequest

/**
 * Hands a content request on to the content pipeline.
 */
fun interface ContentNavigator {
    operator fun invoke(request: ContentRequest)
}
