package app.api

import kotlinx.coroutines.flow.FlowCollector

private class InstanceFilterCollector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // Only values of the filtered type are passed on
        if (value is HelloApiRequest) {
            downstream.emit(value as T)
        }
    }


}
