/*
 * Maps each screen state to its navigation menu, and a null state emits null rather than being
 * skipped.
 */
package app.dependencies

import app.theme.NavigationMenu
import app.theme.ScreenState
import kotlinx.coroutines.flow.FlowCollector

class NavigationMenuCollector(private val collector: FlowCollector<NavigationMenu?>) :
    FlowCollector<ScreenState?> {
    override suspend fun emit(value: ScreenState?) {
        collector.emit(value?.navigationMenu)
    }
}
