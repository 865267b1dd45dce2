/*
 * Adapts a flow collector: each value is cast to SiteConfigApiResponse, and its topNavBarImageUrl
 * is forwarded, or null for a null value.
 */
package content

import app.api.SiteConfigApiResponse
import kotlinx.coroutines.flow.FlowCollector

class TokenMapCollector<T> internal constructor(
    private val delegate: FlowCollector<String?>,
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        val data = value as SiteConfigApiResponse?
        delegate.emit(data?.topNavBarImageUrl)
    }
}
