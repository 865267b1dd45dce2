package plugin.fullscreen

import app.toolbar.ToolbarViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// Switches to the navigation-visibility flow of the latest toolbar view model.
suspend fun FlowCollector<Any>.FlatMapLatestContinuation(fullscreenPluginViewModel2ToolbarViewModel: ToolbarViewModel?): Unit =
    emitAll(fullscreenPluginViewModel2ToolbarViewModel!!.isNavigationVisible)
