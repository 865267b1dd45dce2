/*
 * Each collect subscribes to the source afresh and emits the navigation menu of every screen
 * state, with null states yielding null.
 */
package app.dependencies

import app.theme.NavigationMenu
import app.theme.ScreenState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NavigationMenuFlow(private val source: Flow<ScreenState?>) : Flow<NavigationMenu?> {
    override suspend fun collect(collector: FlowCollector<NavigationMenu?>) {
        source.collect(NavigationMenuCollector(collector))
    }
}
