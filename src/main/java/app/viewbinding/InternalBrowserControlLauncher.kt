/*
 * Connects browser control actions to the page being shown. launch suspends while it collects the
 * state's action flow and hands each action to a listener. The listener moves through the page
 * history, reloads, or passes the current URL to the navigation callback. Because collect only
 * returns when the flow ends, launch needs its own coroutine.
 */
package app.viewbinding

import kotlinx.coroutines.flow.FlowCollector

internal class InternalBrowserControlLauncher(
    private val state: InternalBrowserControlViewModel,
    private val viewModel: WebViewViewModel,
    private val navigation: ((String) -> Unit)?
) {

    suspend fun launch() {
        // Each launch call builds a new listener that holds the same three references.
        state.actions.collect(InternalBrowserControlListener(state, viewModel, navigation))
    }

    private class InternalBrowserControlListener(
        private val state: InternalBrowserControlViewModel,
        private val viewModel: WebViewViewModel,
        private val navigation: ((String) -> Unit)?
    ) : FlowCollector<Any?> {

        override suspend fun emit(value: Any?) {
            val action = value as InternalBrowserControlViewModel.Action
            // With no page shown yet, the moves through the page's history do nothing.
            val pageState = state.navigationLiveData.value?.webView
            // The when is used as a value, so it must cover every Action. A new action needs a
            // branch here.
            return when (action) {
                InternalBrowserControlViewModel.Action.GO_BACK ->
                    pageState?.goBack() ?: Unit
                InternalBrowserControlViewModel.Action.REFRESH ->
                    pageState?.reload() ?: Unit
                InternalBrowserControlViewModel.Action.OPEN_IN_EXTERNAL_BROWSER -> {
                    // A URL is passed on only when page info and its url are both present.
                    // Otherwise the action does nothing.
                    viewModel.pageInfo.value?.url?.also {
                        navigation!!.invoke(it)
                    }
                    Unit
                }
                InternalBrowserControlViewModel.Action.GO_FORWARD ->
                    pageState?.goForward() ?: Unit
            }
        }
    }
}
