/*
 * Maps each upstream value, read as a nullable site config, to its top-nav-bar flag and emits that
 * Boolean downstream; values of any other type throw.
 */
package content

import app.api.SiteConfigApiResponse
import kotlinx.coroutines.flow.FlowCollector

class ToolbarVisibilityMapper<T>(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        // Without a config the toolbar stays visible
        val hasTopNavBar = (value as SiteConfigApiResponse?)?.siteHomeHasTopNavBar ?: true
        downstream.emit(hasTopNavBar)
    }
}
