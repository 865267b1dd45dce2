/*
 * Forwards only LoginReferrer.Response values to the downstream collector and drops everything
 * else.
 */
package content

import kotlinx.coroutines.flow.FlowCollector
import login.LoginReferrer

internal class PageEventFilter<T>(private val upstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value is LoginReferrer.Response) {
            upstream.emit(value)
        }
    }
}
