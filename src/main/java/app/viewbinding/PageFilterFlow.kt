package app.viewbinding

import app.network.PageRefreshOptions
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the cached page updates that match the site's request url
 */
class PageFilterFlow(
    val source: Flow<PageRefreshOptions>,
    val viewModel: WebViewViewModel
) : Flow<PageRefreshOptions> {
    /**
     * Each collection wraps the collector in a filter that reads siteConfig at emit time.
     */
    override suspend fun collect(collector: FlowCollector<PageRefreshOptions>) {
        source.collect(FilterCollector(downstream = collector,
            viewModel= viewModel))
    }

    class FilterCollector<T>(
        private val downstream: FlowCollector<T>,
        val viewModel: WebViewViewModel
    ): FlowCollector<T>{
        override suspend fun emit(value: T) {

            val config = viewModel.siteConfig
            // The cast throws if the source emits anything other than PageRefreshOptions.
            val options = value as PageRefreshOptions

            // An update passes if either its base url or its data equals the site's request
            // url; all others are dropped.
            if(options.pageRefreshData.baseUrl == config.requestUrl ||
                options.pageRefreshData.data == config.requestUrl){
                downstream.emit(value)
            }
        }
    }
}
