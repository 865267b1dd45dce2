/*
 * Moves bottom navigation setup onto the main thread; the work itself is done by
 * BottomNavigationLambda.
 */
package content

import bottomnavigation.BottomNavigationSelectionViewModel
import bottomnavigation.BottomTabConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Sets up the module's content: the bottom navigation from the site's tab configuration. */
class Modo4ContentInitializer(
    @JvmField val contentTabBottomNavigationViewModel: BottomNavigationSelectionViewModel,
) {
    /** Publishes the tabs as bottom navigation items, with their badges, on the main thread. */
    suspend fun configureBottomNavigation(tabConfigurations: List<BottomTabConfiguration>) {
        // The tab list is copied into a new ArrayList, so later changes to the caller's list do
        // not reach it; withContext suspends until the setup finishes.
        @Suppress("UNCHECKED_CAST")
        val configure = BottomNavigationLambda(this, ArrayList(tabConfigurations), null)
            as suspend CoroutineScope.() -> Any?
        withContext(Dispatchers.Main, configure)
    }
}
