package callbacks

import app.dependencies.EntryPointDependenciesImpl
import content.pipeline.PipelineResult
import logging.Log2

/** What a pipeline's intake does with a request that no route took, as StackFactory kind 0 makes it (kind 1). */
class StackCallback(val dependencies: EntryPointDependenciesImpl, val kind: Int) : (PipelineResult.NotHandled) -> Unit {
    override fun invoke(result: PipelineResult.NotHandled) {
        Log2.i("Not handled: $result")
    }
}
