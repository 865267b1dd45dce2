package app.api

import login.LoginReferrer
import kotlinx.coroutines.flow.FlowCollector

/**
 * Adapts a collector of ApiPayload so it can collect LoginReferrer.WithPayload, forwarding only
 * the payload.
 */
class MappedCollector<T>(
    val upstream: FlowCollector<ApiPayload>
) : FlowCollector<LoginReferrer.WithPayload> {
    override suspend fun emit(value: LoginReferrer.WithPayload) {
        upstream.emit(value.payload)
    }
}
