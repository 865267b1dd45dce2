/*
 * Runs for as long as the view model's request flow lasts. It shows one transient message per
 * request and keeps the handle of the latest one in viewModel.dialog.
 */
package app.viewbinding

import app.R
import kotlinx.coroutines.CoroutineScope

/**
 * Offers a reload for each updated-content request of the view model's site: the message's action
 * loads the request's base url (WebViewLoadAction); the next page load dismisses it.
 */
internal class ErrorDialogCollector(private val viewModel: WebViewViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.updatedContentMessageRequests.collect { request ->
            viewModel.dialog = viewModel.transientMessageHelper.show(
                viewModel.resourceProvider.getString(R.string.web_content_updated)
            ) {
                // The lambda captures this message's request, so that request is the one loaded,
                // even if newer ones have arrived.
                WebViewLoadAction(viewModel, request).invoke()
            }
        }
    }
}
