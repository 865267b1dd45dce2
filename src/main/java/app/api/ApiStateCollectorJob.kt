package app.api

import app.state.PreferenceReader
import kotlinx.coroutines.flow.FlowCollector

class ApiStateCollectorJob(
    private val sequencer: ApiSequencer
) {
    suspend fun run() {
        sequencer.pageStateChangeKgoUrls.collect(MenuStateCollector(sequencer))
    }

    private class MenuStateCollector(private val sequencer: ApiSequencer) : FlowCollector<PreferenceReader> {
        override suspend fun emit(value: PreferenceReader) {
            val reader = value
            // Any state other than Success is treated as absent, so every hash falls back to null.
            val currentState = sequencer.stateHolder.state.value as? ApiResult.Success
            val deployHash = currentState?.deployHash
            // A stored hash takes precedence; the current state's hash is used only when nothing
            // is stored.
            val navHash = reader.getString("navigationMenuAPIState") ?: currentState?.navigationMenuApiHash
            val userHash = reader.getString("userMenuAPIState") ?: currentState?.userMenuApiHash
            val siteHash = reader.getString("siteConfigAPIState") ?: currentState?.siteConfigApiHash
            val loginHash = currentState?.loginHash
            // The deploy and login hashes are always carried over from the current state
            // unchanged.
            val newState = ApiResult.Success(deployHash, navHash, userHash, siteHash, loginHash)
            // Writes the merged result to menuState, not back to stateHolder.
            sequencer.menuState.value = newState
        }
    }
}
