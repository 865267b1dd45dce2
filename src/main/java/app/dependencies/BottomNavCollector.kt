/*
 * Maps each screen state to its bottom navigation, and a null state emits null rather than being
 * skipped.
 */
package app.dependencies

import app.theme.ScreenState
import theme.BottomNavigation
import kotlinx.coroutines.flow.FlowCollector

class BottomNavCollector(private val collector: FlowCollector<BottomNavigation?>) :
    FlowCollector<ScreenState?> {
    override suspend fun emit(value: ScreenState?) {
        collector.emit(value?.bottomNavigation)
    }
}
