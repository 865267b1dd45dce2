/*
 * Caches one entry per request for a stack and owns the entries' lifetimes: each entry's scope is
 * a child of this lookup's scope and is cancelled when its request is cleared.
 */
package content.stack

import content.ContentRequest
import content.Message
import entry.EntryOptions
import kotlinx.coroutines.CoroutineScope

/**
 * The entries of a content stack's requests: made when a request is first looked up, released
 * when the request leaves the stack.
 */
class ContentStackLookup(private val coroutineScope: CoroutineScope) {
    /**
     * Keys use Message equality, so two equal requests share one entry.
     */
    private val entries = mutableMapOf<Message, BaseStackEntry>()

    /**
     * Get returns the cached entry or makes one; Clear and ClearAll always return null.
     */
    fun manipulate(operation: ContentRequestOperation): BaseStackEntry? = when (operation) {
        is ContentRequestOperation.Get -> entries.getOrPut(operation.contentRequest) {
            // A web page's entry carries the web content view model that is made for it.
            (operation.contentRequest as? ContentRequest)?.takeIf { it.renviTro.isSiteUrl }
                ?.let { MutableContentStackEntry(it, EntryOptions(coroutineScope)) }
                ?: ContentStackEntry(operation.contentRequest, EntryOptions(coroutineScope))
        }

        is ContentRequestOperation.Clear -> {
            // Requests with no entry are skipped, and each removed entry's scope is cancelled.
            operation.contentRequests.forEach { entries.remove(it)?.release() }
            null
        }

        ContentRequestOperation.ClearAll -> {
            // Every entry is released before the map is emptied, because clearing alone would
            // leave their scopes running.
            entries.values.forEach { it.release() }
            entries.clear()
            null
        }
    }
}
