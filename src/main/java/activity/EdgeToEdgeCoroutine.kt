/*
 * Watches the screen view model's navigation state and, whenever a DarkScreen is emitted, clears
 * the light status bar appearance on the activity's window. Other states are dropped by the type
 * filter and leave the status bar as it is.
 */
package activity

import C6.DarkScreen
import app.viewbinding.ScreenViewModel

import androidx.core.view.WindowInsetsControllerCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterIsInstance

import welbemex.tordelor.activity.ModuleActivity

/**
 * Turns off the light status bar appearance every time the navigation state of the
 * [screenViewModel] becomes a [DarkScreen].
 */
class EdgeToEdgeCoroutine(
    private val screenViewModel: ScreenViewModel,
    private val activity: ModuleActivity,
) {
    /**
     * Suspends until the navigation flow completes or the calling coroutine is cancelled.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        screenViewModel.navigationState
            .filterIsInstance<DarkScreen>()
            .collect(EdgeToEdgeCollector(activity))
    }

    private inner class EdgeToEdgeCollector(
        private val activity: ModuleActivity,
    ) : FlowCollector<DarkScreen> {
        override suspend fun emit(value: DarkScreen) {
            WindowInsetsControllerCompat(
                activity.window,
                activity.window.decorView,
            ).isAppearanceLightStatusBars = false
        }
    }
}
