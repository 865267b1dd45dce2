/*
 * Observes the view model's page info LiveData as a flow. For each emitted state it launches a
 * WebViewLoadingBinder in the given scope, so every state gets its own child coroutine.
 */
package app.viewbinding

import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Clears the view model's busy state as page data arrives (WebViewLoadingBinder).
 */
internal class WebViewStateCollector(private val viewModel: WebViewViewModel) : suspend (CoroutineScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        // The LiveData flow never completes, so invoke suspends until the calling scope is
        // cancelled.
        viewModel.pageInfo.asFlow().collect { state ->
            scope.launch(block = WebViewLoadingBinder(state, viewModel, null) as suspend CoroutineScope.() -> Unit)
        }
    }
}
