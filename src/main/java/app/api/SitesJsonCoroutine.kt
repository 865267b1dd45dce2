/*
 * Produces the sites JSON for the current site server and sends each fetched result into a
 * producer channel. Each change in the sequencer's success state restarts collection of the shared
 * site URL flow. Each new non-null server URL cancels the previous fetch and starts a new one, so
 * only the latest request finishes.
 */
package app.api

import app.network.SwitchBase
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

class SitesJsonCoroutine(private val sequencer: ApiSequencer2) {
    suspend fun sitesJson(scope: ProducerScope<String?>) {
        // Non-success states map to null, so switching between a success and a non-success state
        // also restarts the inner collection.
        sequencer.apiState.map { it as? ApiResult.Success }
            .distinctUntilChangedBy { it }
            .collectLatest(SitesJsonCollectCoroutine(scope))
    }

    /**
     * Maps each requested site to the base URL of its server, passing null through when the site
     * is null.
     */
    private inner class SitesJsonFlow(private val repositoryFlow: Flow<SwitchBase?>) :
        Flow<String?> {

        override suspend fun collect(collector: FlowCollector<String?>) {
            repositoryFlow.collect(object : FlowCollector<SwitchBase?> {

                override suspend fun emit(value: SwitchBase?) {
                    collector.emit(value?.baseUrl)
                }

            })
        }

    }

    private inner class SitesJsonRequestCoroutine(private val input: SendChannel<String?>) :
        suspend (String) -> Unit {
        /**
         * Any in-flight fetch is cancelled when a new site's server URL arrives, through the
         * collectLatest caller.
         */
        override suspend fun invoke(serverUrl: String) {
            // Location parameters are added only when the location session has a current result.
            // Otherwise the sites request is sent with an empty map.
            val params = sequencer.locationSession.value.currentResult()
                ?.let { sequencer.locationParams(it) } ?: emptyMap()
            input.send(sequencer.getApiRequester().fetchSites(serverUrl, params))
        }
    }

    private inner class SitesJsonCollectCoroutine(private val input: SendChannel<String?>) :
        suspend (ApiResult.Success?) -> Unit {
        override suspend fun invoke(result: ApiResult.Success?) {
            // The result value itself is unused; it only triggers a restart of this collection.
            SitesJsonFlow(sequencer.siteRequestRepository.sharedUrlFlow)
                .filterNotNull()
                .collectLatest(SitesJsonRequestCoroutine(input))
        }
    }
}
