/*
 * Wraps each emitted value in a UiEvent and passes it to the upstream collector.
 */
package app.ui

import kotlinx.coroutines.flow.FlowCollector

class UiEventFlow<T>(val upstream: FlowCollector<UiEvent<T>>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        upstream.emit(UiEvent(value));
    }

}
