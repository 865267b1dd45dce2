package content

import kotlinx.coroutines.flow.FlowCollector

class ImageCountMapper<T>(
    private val downstream: FlowCollector<Int>,
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        // Throws on null or any non-PipelineState value; the count is the number of pipelines.
        val imageCount = (value as PipelineState).pipelines.size
        downstream.emit(imageCount)
    }
}
