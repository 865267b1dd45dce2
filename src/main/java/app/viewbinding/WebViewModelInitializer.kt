/*
 * Starts two collectors in a scope. The first passes each URL from the view model's mediator to a
 * callback when a gate on the content pipeline allows it. The second copies each page info into
 * the browser control state's title, URL and navigation values. Both run until the scope is
 * cancelled.
 */
package app.viewbinding

import androidx.lifecycle.asFlow
import app.web.PageData
import content.pipeline.ContentRequestPipeline
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class WebViewModelInitializer(
    private val viewModel: WebViewViewModel,
    private val shouldLoad: (ContentRequestPipeline) -> Boolean,
    private val site: ContentRequestPipeline,
    private val onUrl: suspend (String) -> Unit,
    private val state: InternalBrowserControlViewModel
) {

    fun initialize(scope: CoroutineScope) {
        // The two launches are independent, so URL handling and state updates have no guaranteed
        // order.
        scope.launch {
            viewModel.mediator.asFlow().collect(WebViewUrlFilter(shouldLoad, site, onUrl))
        }
        scope.launch {
            viewModel.pageInfo.asFlow().collect(WebViewStateSink(state))
        }
    }

    private class WebViewStateSink(private val state: InternalBrowserControlViewModel) : FlowCollector<Any?> {

        override suspend fun emit(value: Any?) {
            (value as PageData?)?.let {
                state.titleLiveData.postValue(it.title)
                state.urlLiveData.postValue(it.url)
                state.navigationLiveData.postValue(it.webViewNavigation)
            }
        }
    }

    private class WebViewUrlFilter(
        private val shouldLoad: (ContentRequestPipeline) -> Boolean,
        private val site: ContentRequestPipeline,
        private val onUrl: suspend (String) -> Unit
    ) : FlowCollector<Any?> {

        override suspend fun emit(value: Any?) {
            val url = value as String
            // The gate is checked again for each URL. A rejected URL is dropped, not retried
            // later.
            if (shouldLoad.invoke(site).not()) return
            onUrl.invoke(url)
        }
    }
}
