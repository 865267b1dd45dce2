package app.viewbinding

import kotlinx.coroutines.flow.FlowCollector

// Forwards only the values that are true.
internal class FilteredFlowCollector<T>(
    private val collector: FlowCollector<T>,
): FlowCollector<T> {

    /**
     * A T other than Boolean fails this cast and throws.
     */
    override suspend fun emit(value: T) {
        if (value as Boolean) {
            collector.emit(value)
        }
    }
}
