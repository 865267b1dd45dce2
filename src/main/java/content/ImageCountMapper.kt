package content

import kotlinx.coroutines.flow.FlowCollector

class ImageCountMapper<T>(
    private val downstream: FlowCollector<Int>,
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        // Throws on null or any non-DistanceMatrixRequester value; the count is the number of
        // elements.
        val imageCount = (value as DistanceMatrixRequester).elements.size
        downstream.emit(imageCount)
    }
}
