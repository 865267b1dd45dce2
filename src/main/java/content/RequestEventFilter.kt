package content

import kotlinx.coroutines.flow.FlowCollector
import login.LoginReferrer

/**
 * Forwards only LoginReferrer.Finished values; any other value, including a Response, is dropped.
 */
internal class RequestEventFilter<T>(private val upstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value is LoginReferrer.Finished) {
            upstream.emit(value)
        }
    }
}
