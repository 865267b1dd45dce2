package content.pipeline

/** One tab's pipeline, as the pipeline state and the request runner name it. */
typealias PipelineConfig = ContentRequestPipeline
