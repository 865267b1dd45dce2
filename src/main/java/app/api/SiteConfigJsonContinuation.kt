package app.api

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/**
 * Fetches the site config that each parsed hello names (its apiEndpoints' site_config) and sends
 * the raw body; a newer hello cancels the fetch for the previous one. A hello without a site_config
 * endpoint fetches nothing.
 */
class SiteConfigJsonContinuation(private val sequencer: ApiSequencer2) {
    suspend fun run(scope: ProducerScope<String?>) {
        sequencer.helloResults.map { (it as? ResultBase.Success)?.data }.filterNotNull()
            .collectLatest { hello ->
                val endpoint = hello.apiEndpoints?.siteConfig ?: return@collectLatest
                scope.send(sequencer.getApiRequester().fetchUnparameterized(endpoint))
            }
    }
}
