/*
 * Keeps the controller's pipelines in step with its state. Each time the pipeline list changes,
 * collectLatest cancels the update still running and starts a new one in a fresh coroutine scope.
 */
package content

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy

class InitCoroutine(
    private val controller: PipelineController
) {
    suspend fun run() {
        // States are compared by their pipelines only, so a change that leaves the list equal,
        // such as a new active index, does not restart the update.
        controller.pipelineState
            .distinctUntilChangedBy { state ->
                state.pipelines
            }
            .collectLatest { value ->
                InitInnerCoroutine(controller).run(value)
            }
    }

    private class InitInnerCoroutine(
        private val controller: PipelineController
    ) {
        suspend fun run(value: PipelineState) {
            coroutineScope {
                // Stored before the update lambda runs, so code reading controller.pipelines
                // during the update sees the new list.
                controller.pipelines = value.pipelines
                Multi2UpdatePipelinesLambda(controller, value)(this)
            }
        }
    }
}
