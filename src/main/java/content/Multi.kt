package content

/** The tab store under the name the coordinator and its lambdas give it. */
typealias Multi = PreferenceWriter

/** The pipeline controller under the name the coordinator and its lambdas give it. */
typealias Multi2 = PipelineController
