/*
 * Passes each string to the sequencer's setApiEndpointState with a new SequencerResponseParser
 * built on the same sequencer, then emits the second part of the result downstream.
 */
package app.api

import kotlinx.coroutines.flow.FlowCollector

private class SequenceMapCollector<T>(
    private val downstream: FlowCollector<T>,
    private val sequencer: ApiSequencer2
) : FlowCollector<String> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: String) {
        val output = sequencer.setApiEndpointState(value, SequencerResponseParser(sequencer))
        downstream.emit(output.second as T)
    }
}
