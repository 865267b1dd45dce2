package app.api

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each [ApiResult] to itself when it is an [ApiResult.Success], and to null otherwise.
 */
class MapCollector(
    private val downstream: FlowCollector<ApiResult.Success?>,
) : FlowCollector<ApiResult> {
    /**
     * A null downstream value means the result was not a Success; the non-Success result itself is
     * not forwarded.
     */
    override suspend fun emit(value: ApiResult) =
        downstream.emit(value as? ApiResult.Success)
}
