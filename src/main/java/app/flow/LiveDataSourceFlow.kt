/*
 * Cold: each collect starts a new collection of the source and passes every value to a UiEventFlow
 * built around the downstream collector.
 */
package app.flow

import app.ui.UiEvent
import app.ui.UiEventFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The source's values, each wrapped in a [UiEvent], to be turned into LiveData.
 */
class LiveDataSourceFlow<T>(private val source: Flow<T>, private val mode: Int) : Flow<UiEvent<T>> {
    override suspend fun collect(collector: FlowCollector<UiEvent<T>>) {
        source.collect(UiEventFlow(collector))
    }
}
