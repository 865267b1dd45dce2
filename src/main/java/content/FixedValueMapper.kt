/*
 * Emits the LoginFinished object for each value, after a cast that throws unless the value is a
 * LoginReferrer.Response.
 */
package content

import kotlinx.coroutines.flow.FlowCollector
import login.LoginReferrer

// Maps every login response to LoginFinished.
internal class FixedValueMapper<T>(private val upstream: FlowCollector<LoginFinished>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        upstream.emit(
            LoginFinished.also {
                (value as LoginReferrer.Response)
            },
        )
    }
}
