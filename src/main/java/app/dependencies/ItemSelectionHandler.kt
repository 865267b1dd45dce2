/*
 * A fun interface, so a lambda over a position and a content request can serve.
 */
package app.dependencies

import content.ContentRequest

/**
 * Moves to the content stack (the tab) at a position, with the request that named it.
 */
fun interface ItemSelectionHandler {
    operator fun invoke(position: Int, contentRequest: ContentRequest)
}
