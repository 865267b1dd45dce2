/*
 * Callback the request runner uses to push a page title to the toolbar and then refresh the
 * toolbar from the active pipeline's stack.
 */
package content

import content.state.activePipeline
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateToolbarFunction(
    private val controller: PipelineController
) : suspend (String) -> Unit {
    override suspend operator fun invoke(title: String) {
        // With no toolbar view model, nothing is updated, not even the title.
        val toolbar = controller.toolbarViewModelFactory() ?: return

        toolbar.displayTitle.value = title

        // With no active pipeline, the title is still set and only the stack refresh is skipped.
        val pipeline = controller.pipelineState.value
            .activePipeline() ?: return

        val stack = pipeline.stack

        // Only updateFromStack is moved to Main; the title write above runs on the caller's
        // dispatcher.
        withContext(Dispatchers.Main) {
            toolbar.updateFromStack(stack)
        }
    }
}
