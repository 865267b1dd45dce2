/*
 * Keeps the status bar appearance in step with the theme of the toolbar currently held in the
 * screen's title state, rebuilding the window insets controller for each theme value.
 */
package activity

import app.toolbar.ToolbarViewModel
import app.viewbinding.ScreenViewModel

import app.theme.isDarkStyle as usesLightStatusBar

import androidx.core.view.WindowInsetsControllerCompat

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

import welbemex.tordelor.activity.ModuleActivity

/**
 * Follows the theme of the current toolbar and sets the light status bar appearance from it.
 */
class EdgeToEdgeStateCoroutine(
    private val screenViewModel: ScreenViewModel,
    private val activity: ModuleActivity,
) {
    suspend operator fun invoke() {
        // flatMapLatest drops the previous toolbar's theme flow on each title change; a null
        // toolbar yields an empty flow, leaving the last appearance in place.
        screenViewModel.titleState
            .flatMapLatest { toolbar -> (toolbar as ToolbarViewModel?)?.theme ?: emptyFlow() }
            .map { theme -> usesLightStatusBar(theme) }
            .collectLatest { enabled ->
                val controller = WindowInsetsControllerCompat(
                    activity.window,
                    activity.window.decorView,
                )
                controller.isAppearanceLightStatusBars = enabled
            }
    }
}
