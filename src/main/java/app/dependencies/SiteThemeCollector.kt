/*
 * Maps each site config response to its site theme, and a null response emits null instead of
 * being skipped.
 */
package app.dependencies

import app.api.SiteConfigApiResponse
import app.theme.ScreenState
import kotlinx.coroutines.flow.FlowCollector

class SiteThemeCollector(private val collector: FlowCollector<ScreenState?>) :
    FlowCollector<SiteConfigApiResponse?> {
    override suspend fun emit(value: SiteConfigApiResponse?) {
        collector.emit(value?.siteTheme)
    }
}
