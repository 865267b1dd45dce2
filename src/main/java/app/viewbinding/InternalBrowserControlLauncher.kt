package app.viewbinding

import app.web.EmptyPageState
import kotlinx.coroutines.flow.FlowCollector

internal class InternalBrowserControlLauncher(
    private val state: WebViewState,
    private val viewModel: WebViewViewModel,
    private val dependencies: ViewModelDependencies
) {

    /**
     * Suspends for as long as the actions flow is collected, and each action is handled in order.
     */
    suspend fun launch() {
        state.actions.collect(InternalBrowserControlListener(viewModel, dependencies))
    }

    private class InternalBrowserControlListener(
        private val viewModel: WebViewViewModel,
        private val dependencies: ViewModelDependencies
    ) : FlowCollector<Any?> {

        override suspend fun emit(value: Any?) {
            val action = value as WebViewState.Action
            // With no page title yet, actions go to EmptyPageState, so every action still has a
            // receiver.
            val pageState = viewModel.pageTitle.value ?: EmptyPageState
            return when (action) {
                WebViewState.Action.RESET ->
                    pageState.reset()
                WebViewState.Action.RELOAD ->
                    pageState.reload()
                WebViewState.Action.BROWSER -> {
                    // Nothing is opened when there is no page info or URL.
                    viewModel.pageInfo.value?.url?.also {
                        // Throws if navigation was not supplied and a URL is present.
                        dependencies.navigation!!.invoke(it)
                    }
                    Unit
                }
                WebViewState.Action.CLOSE ->
                    pageState.close()
            }
        }
    }
}
