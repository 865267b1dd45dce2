/*
 * Forwards to the delegate only values that are LocateSiteApiRequest instances and drops
 * everything else, using an unchecked cast to the delegate's type.
 */
package app.api

import app.api.LocateSiteApiRequest as SiteRequest
import kotlinx.coroutines.flow.FlowCollector

class FilterSessionCollector<T>
    (
    private val delegate: FlowCollector<T>,
)
    : FlowCollector<Any?>
{
    override suspend fun emit
        (
        rawMenuRequest: Any?,
    )
    {
        if (rawMenuRequest is SiteRequest)
        {
            val typedValue = rawMenuRequest as T

            delegate.emit(typedValue)
        }
    }
}
