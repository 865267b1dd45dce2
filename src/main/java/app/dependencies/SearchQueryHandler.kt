/*
 * Launches openExternalBrowser in the request context's scope with the query string as the URL,
 * returning before the browser call finishes.
 */
package app.dependencies

import content.ContentRequestContext
import content.openExternalBrowser
import kotlinx.coroutines.launch

internal class SearchQueryHandler(private val receiver: ContentRequestContext) : (String) -> Unit {
    override fun invoke(query: String) {
        receiver.coroutineScope.launch {
            openExternalBrowser(
                contentRequest = receiver,
                url = query,
            )
        }
    }
}
