/*
 * Adapts a flow collector: each value is cast to HelloApiResponse, and its tabConfiguration is
 * forwarded, with null passed on for a null value.
 */
package content

import app.api.HelloApiResponse
import app.api.TabConfiguration
import kotlinx.coroutines.flow.FlowCollector

class HeaderMapCollector<T> internal constructor(
    private val delegate: FlowCollector<TabConfiguration?>,
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        val data = value as HelloApiResponse?
        delegate.emit(data?.tabConfiguration)
    }
}
