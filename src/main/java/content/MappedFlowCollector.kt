/*
 * Maps each emitted PipelineState to its active index for PipelineController.init; a value of any
 * other type fails the cast.
 */
package content

import kotlinx.coroutines.flow.FlowCollector

class MappedFlowCollector<T>(
    val upstream: FlowCollector<Int>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val selectedIndex = (value as PipelineState).activePipelineIndex

        upstream.emit(selectedIndex)
    }
}
