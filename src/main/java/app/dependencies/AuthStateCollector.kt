/*
 * Adapts a collector of authentication states to receive hello responses, forwarding each
 * response's authentication field.
 */
package app.dependencies

import app.api.AuthenticationState
import app.api.HelloApiResponse
import kotlinx.coroutines.flow.FlowCollector

class AuthStateCollector(private val collector: FlowCollector<AuthenticationState?>) :
    FlowCollector<HelloApiResponse> {
    override suspend fun emit(value: HelloApiResponse) {
        collector.emit(value.authentication)
    }
}
