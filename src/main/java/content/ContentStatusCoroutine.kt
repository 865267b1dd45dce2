/*
 * Turns selected-tab changes into status writes. Non-null tab values pass through SwitchingFlow
 * and repeats are dropped. Each remaining value then launches a WriteStatusCoroutine in the multi
 * scope.
 */
package content

import app.dependencies.SwitchingFlow
import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

// Writes the status for each distinct value of the bottom navigation's selected tab
internal class ContentStatusCoroutine(private val initializer: ContentCoordinator) {
    suspend fun initialize() {
        val countFlow = SwitchingFlow(
            initializer.bottomNavigation.selectedTab
                .asFlow()
                .filterNotNull(),
            1
        ).distinctUntilChanged()

        // A run of 2, 2, 3 writes only for 2 and then 3. Writes run in the multi scope, so
        // collectLatest cancelling this block does not stop a write already launched.
        countFlow.collectLatest { n ->
            ContentStatusUpdater(initializer).update(n)
        }
    }

    class ContentStatusUpdater(private val initializer: ContentCoordinator) {
        suspend fun update(n: Int) {
            with(initializer.multi) {
                scope.launch {
                    WriteStatusCoroutine(this@with, n, false).invoke()
                }
            }
        }
    }
}
