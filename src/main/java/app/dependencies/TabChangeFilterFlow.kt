/*
 * Passes on only the emissions that match one tab.
 */
package app.dependencies

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TabChangeFilterFlow(
    private val upstream: Flow<Int?>,
    private val tabIndex: Int,
) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        upstream.collect { value ->
            if (value != null && value == tabIndex) {
                collector.emit(value)
            }
        }
    }
}
