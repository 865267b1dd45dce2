/*
 * Passes each string to the sequencer's setApiEndpointState with SitesResponseParser, then emits
 * the returned endpointDataResponse downstream, cast to the collector's type.
 */
package app.api

import kotlinx.coroutines.flow.FlowCollector

internal class SequenceMapFlowCollector<T>(
    private val downstream: FlowCollector<T>,
    private val sequencer: ApiSequencer2
) : FlowCollector<String> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: String) {
        val output = sequencer.setApiEndpointState(value, SitesResponseParser)
        downstream.emit(output.endpointDataResponse as T)
    }
}
