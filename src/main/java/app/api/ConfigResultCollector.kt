package app.api

import kotlinx.coroutines.flow.FlowCollector

class ConfigResultCollector<T>(
    val upstream: FlowCollector<HelloApiResponse?>
) : FlowCollector<ResultBaseB> {
    /**
     * Any result other than Success is emitted as null, so downstream cannot tell failures apart.
     */
    override suspend fun emit(value: ResultBaseB) {
        val result = (value as? ResultBaseB.Success)?.data
        upstream.emit(result)
    }
}
