/*
 * A cold flow: each collection collects the source anew and emits one base url per update, repeats
 * included.
 */
package app.viewbinding

import app.network.PageRefreshOptions
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Mode 0: the base url of each cached page update.
 */
internal class MappingFlow(private val source: Flow<PageRefreshOptions>, private val mode: Int) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect { collector.emit(it.pageRefreshData.baseUrl) }
    }
}
