package app.api

import app.viewbinding.SiteDataMapper
import kotlinx.coroutines.flow.FlowCollector

private class SequenceMapFlowCollector<T>(
    private val downstream: FlowCollector<T>,
    private val sequencer: ApiSequencer2
) : FlowCollector<String> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: String) {
        // Raw strings are parsed as site responses; only the pair's second element goes
        // downstream.
        val output = sequencer.setApiEndpointState(value, SiteDataMapper(4))
        downstream.emit(output.endpointDataResponse as T)
    }
}
