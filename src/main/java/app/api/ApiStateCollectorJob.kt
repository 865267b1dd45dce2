package app.api

import link.ParsedUrl
import kotlinx.coroutines.flow.FlowCollector

class ApiStateCollectorJob(
    private val sequencer: ApiSequencer2
) {
    suspend fun run() {
        sequencer.pageStateChangeGarleLixRenviTro.collect(ApiStateCollector(sequencer))
    }

    private class ApiStateCollector(private val sequencer: ApiSequencer2) : FlowCollector<ParsedUrl> {
        override suspend fun emit(value: ParsedUrl) {
            val reader = value
            // Any state other than Success is treated as absent, so every hash falls back to null.
            val currentState = sequencer.generalApiResponseState.value as? ApiResult.Success
            val deployHash = currentState?.deployHash
            // A hash in the page's state-change URL takes precedence; the current state's hash is
            // used only when the URL has none.
            val navHash = reader.getQueryParam("navigationMenuAPIState") ?: currentState?.navigationMenuApiHash
            val userHash = reader.getQueryParam("userMenuAPIState") ?: currentState?.userMenuApiHash
            val siteHash = reader.getQueryParam("siteConfigAPIState") ?: currentState?.siteConfigApiHash
            val loginHash = currentState?.loginHash
            // The deploy and login hashes are always carried over from the current state
            // unchanged.
            val newState = ApiResult.Success(deployHash, navHash, userHash, siteHash, loginHash)
            // Writes the merged result to apiState, not back to the general API response.
            sequencer.apiState.value = newState
        }
    }
}
