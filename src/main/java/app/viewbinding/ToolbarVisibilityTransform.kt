package app.viewbinding

import androidx.lifecycle.asFlow
import bottomnavigation.BottomNavigationViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Switches to the visibility of the latest bottom navigation view model; with none, the bottom
 * navigation shows nothing (false).
 */
class ToolbarVisibilityTransform : suspend (FlowCollector<Boolean>, Any?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Boolean>, bottomNavigation: Any?) {
        val viewModel = bottomNavigation as BottomNavigationViewModel?
        if (viewModel == null) collector.emit(false) else collector.emitAll(viewModel.visibility.asFlow())
    }
}
