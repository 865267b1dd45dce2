package app.api

import kotlinx.coroutines.flow.FlowCollector

class ConfigResultCollector<T>(
    val upstream: FlowCollector<HelloApiResponse?>
) : FlowCollector<ResultBase<HelloApiResponse>> {
    /**
     * Any result other than Success is emitted as null, so downstream cannot tell failures apart.
     */
    override suspend fun emit(value: ResultBase<HelloApiResponse>) {
        val result = (value as? ResultBase.Success)?.data
        upstream.emit(result)
    }
}
