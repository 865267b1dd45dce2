/*
 * Hands each value's page content string, cast from PageRefreshOptions, to the wrapped collector.
 */
package app.viewbinding

import app.network.PageRefreshOptions
import kotlinx.coroutines.flow.FlowCollector

class MappingCollector2<T>(
    val source: FlowCollector<String?>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        source.emit((value as PageRefreshOptions).pageOptions.content)
    }
}
