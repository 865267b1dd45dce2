package app.api

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only result and completion events to the wrapped collector.
 */
class ResultFilterCollector<T>(private val upstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Anything that is neither a ResultEvent nor a CompletionEvent is dropped without notice.
        if (value is ResultEvent || value is CompletionEvent) {
            upstream.emit(value)
        }
    }
}
