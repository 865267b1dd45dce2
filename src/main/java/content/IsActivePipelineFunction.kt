/*
 * Tells the request runner whether a pipeline is the active one.
 */
package content

import content.pipeline.ContentRequestPipeline
import content.state.activePipeline

class IsActivePipelineFunction(
    private val controller: PipelineController
) : (ContentRequestPipeline) -> Boolean {
    override operator fun invoke(pipeline: ContentRequestPipeline): Boolean {
        // State is read at call time, so a later tab switch changes the answer; a null active
        // pipeline never matches.
        return controller.pipelineState.value
            .activePipeline() == pipeline
    }
}
