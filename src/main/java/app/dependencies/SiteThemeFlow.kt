/*
 * Each collect subscribes to the source afresh and turns every site config response into its site
 * theme.
 */
package app.dependencies

import app.api.SiteConfigApiResponse
import app.theme.ScreenState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SiteThemeFlow(private val source: Flow<SiteConfigApiResponse?>) :
    Flow<ScreenState?> {
    override suspend fun collect(collector: FlowCollector<ScreenState?>) {
        source.collect(SiteThemeCollector(collector))
    }
}
