package content.state

import content.PipelineState
import content.pipeline.PipelineConfig

/** The pipeline of the selected tab; null while none is selected (index -1 before the first state). */
fun PipelineState.activePipeline(): PipelineConfig? = pipelines.getOrNull(activePipelineIndex)
