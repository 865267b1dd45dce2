package app.viewbinding

import app.viewbinding.InternalBrowserControlViewModel as WebViewState
import kotlinx.coroutines.flow.FlowCollector

internal class InternalBrowserControlLauncher(
    private val state: WebViewState,
    private val viewModel: WebViewViewModel,
    private val navigation: ((String) -> Unit)?
) {

    /**
     * Suspends for as long as the actions flow is collected, and each action is handled in order.
     */
    suspend fun launch() {
        state.actions.collect(InternalBrowserControlListener(state, viewModel, navigation))
    }

    private class InternalBrowserControlListener(
        private val state: WebViewState,
        private val viewModel: WebViewViewModel,
        private val navigation: ((String) -> Unit)?
    ) : FlowCollector<Any?> {

        override suspend fun emit(value: Any?) {
            val action = value as WebViewState.Action
            // With no page shown yet, the moves through the page's history do nothing.
            val pageState = state.navigationLiveData.value?.webView
            return when (action) {
                WebViewState.Action.GO_BACK ->
                    pageState?.goBack() ?: Unit
                WebViewState.Action.REFRESH ->
                    pageState?.reload() ?: Unit
                WebViewState.Action.OPEN_IN_EXTERNAL_BROWSER -> {
                    // Nothing is opened when there is no page info or URL.
                    viewModel.pageInfo.value?.url?.also {
                        // Throws if navigation was not supplied and a URL is present.
                        navigation!!.invoke(it)
                    }
                    Unit
                }
                WebViewState.Action.GO_FORWARD ->
                    pageState?.goForward() ?: Unit
            }
        }
    }
}
