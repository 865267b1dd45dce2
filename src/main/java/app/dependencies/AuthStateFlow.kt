package app.dependencies

import app.api.AuthenticationState
import app.api.HelloApiResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow emitting the authentication field of every hello response; a response without one
 * emits null.
 */
class AuthStateFlow(private val source: Flow<HelloApiResponse>) : Flow<AuthenticationState?> {
    override suspend fun collect(collector: FlowCollector<AuthenticationState?>) {
        source.collect(AuthStateCollector(collector))
    }
}
