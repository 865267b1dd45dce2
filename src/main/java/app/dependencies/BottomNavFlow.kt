/*
 * Each collect subscribes to the source afresh and emits the bottom navigation of every screen
 * state, with null states yielding null.
 */
package app.dependencies

import app.theme.ScreenState
import theme.BottomNavigation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BottomNavFlow(private val source: Flow<ScreenState?>) : Flow<BottomNavigation?> {
    override suspend fun collect(collector: FlowCollector<BottomNavigation?>) {
        source.collect(BottomNavCollector(collector))
    }
}
