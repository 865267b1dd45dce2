/*
 * Runs the current navigation action's click handler whenever the toolbar's navigation button is
 * clicked, collecting within the given scope.
 */
package app.toolbar

import app.binding2.ToolbarBinding
import app.binding.collectIn
import app.binding.navigationClicks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.stateIn

class ToolbarStateCollector(
    private val viewModel: ToolbarViewModel,
    private val scope: CoroutineScope,
    private val binding: ToolbarBinding,
) {
    suspend fun collect() {
        // stateIn suspends until the first emission, so clicks are only collected once an action
        // has arrived.
        val navigationAction = viewModel.navigationActionFlow.stateIn(scope)
        // Run the current navigation action on each navigation button click.
        binding.toolbar.navigationClicks().collectIn(scope) {
            // A null action or handler makes the click do nothing.
            navigationAction.value?.onClick?.invoke()
        }
    }
}
