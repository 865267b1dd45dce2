/*
 * Adapts a flow collector: each value is cast to SiteConfigApiResponse, and
 * showTestTargetIndicator is forwarded, with false for a null value.
 */
package content

import app.api.SiteConfigApiResponse
import kotlinx.coroutines.flow.FlowCollector

class FlagMapCollector<T> internal constructor(
    private val delegate: FlowCollector<Boolean?>,
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        val flag = value as SiteConfigApiResponse?
        delegate.emit(flag?.showTestTargetIndicator ?: false)
    }
}
