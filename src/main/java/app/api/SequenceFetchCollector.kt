/*
 * Fetches each received string as a page through the repository with UnitParams. Emits its
 * endpoint data, or null when either is missing.
 */
package app.api

import kotlinx.coroutines.flow.FlowCollector

class SequenceFetchCollector(
    private val downstream: FlowCollector<Any?>,
    private val repository: ApiSequencer2,
) : FlowCollector<String> {
    suspend override fun emit(value: String) {
        downstream.emit(
            repository.fetchPage(
                value,
                UnitParams
            )?.endpointDataResponse
        )
    }
}
