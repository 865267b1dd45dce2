/*
 * Wires a WebView to its view model through two flows handled in the given scope: each non-null
 * deferred script is run once the client reports a page event for this WebView, and analytics is
 * set idle when this WebView finishes loading.
 */
package app.viewbinding

import app.analytics.Analytics
import app.binding.collectIn
import app.binding.observeLatest
import app.binding2.SwipeRefreshBinding
import app.web.WebPageClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.update

class WebViewBindCoroutine(
    private val viewModel: WebViewViewModel,
    private val coroutineScope: CoroutineScope,
    private val webBinding: SwipeRefreshBinding,
) {
    suspend operator fun invoke(webPageClient: WebPageClient) {
        // Load the deferred script only after the WebView page event fires
        viewModel.refreshState.mapNotNull { it.value }
            .collectIn(coroutineScope) { script ->
                webPageClient.pageEvents
                    .filter { it.webView == webBinding.webView }
                    .first()

                // A script runs only after a page event for this WebView that comes after the
                // script itself; the null callback discards its result.
                webBinding.webView.evaluateJavascript(script, null)
            }

        webPageClient.finishedEvents
            .filter { it.webView == webBinding.webView }
            .observeLatest(coroutineScope) { event ->
                viewModel.analytics?.let { analytics ->
                    analytics.state.update { it.copy(pageState = Analytics.PageState.Idle) }
                }
            }
    }
}
