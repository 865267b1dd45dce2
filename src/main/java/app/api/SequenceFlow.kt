/*
 * Turns a flow of raw strings into LocateSiteApiResponse values. Each string collected from the
 * source flow goes through the sequencer's setApiEndpointState with LocateSiteResponseMapper, and
 * the resulting endpointDataResponse is emitted downstream.
 */
package app.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SequenceFlow(
    private val flow: Flow<String>,
    private val sequencer: ApiSequencer2
) : Flow<LocateSiteApiResponse> {

    override suspend fun collect(
        collector: FlowCollector<LocateSiteApiResponse>
    ) = flow.collect(SequenceMappingCollector(collector, sequencer))

    class SequenceMappingCollector<in T>(
        private val downstream: FlowCollector<T>,
        private val sequencer: ApiSequencer2
    ) : FlowCollector<String> {

        @Suppress("UNCHECKED_CAST")
        override suspend fun emit(value: String) {
            // This runs once per source string, in the order the source emits them.
            val output = sequencer.setApiEndpointState(value, LocateSiteResponseMapper)
            downstream.emit(output.endpointDataResponse as T)
        }

    }
}
