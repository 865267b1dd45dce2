package app.viewbinding

import app.toolbar.ToolbarViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/** Switches to the navigation visibility of the latest toolbar view model. */
class ContentPaddingTransform : suspend (FlowCollector<Boolean>, ToolbarViewModel) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Boolean>, toolbar: ToolbarViewModel) {
        collector.emitAll(toolbar.isNavigationVisible)
    }
}
