package app.api

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterNotNull

class SitesJsonCoroutine(private val sequencer: ApiSequencer) {
    /**
     * Runs until the scope is cancelled, sending fetched sites JSON into the producer scope's
     * channel.
     */
    suspend fun sitesJson(scope: ProducerScope<String?>) {
        sequencer.sitesRequestFlow
            .distinctUntilChangedBy { it }
            .collectLatest(SitesJsonCollectCoroutine(scope))
    }

    /**
     * Maps each DeployInfo to its deploy hash, passing null through when DeployInfo is null.
     */
    private inner class SitesJsonFlow(private val repositoryFlow: Flow<DeployInfo?>) :
        Flow<String?> {

        override suspend fun collect(collector: FlowCollector<String?>) {
            repositoryFlow.collect(object : FlowCollector<DeployInfo?> {

                override suspend fun emit(value: DeployInfo?) {
                    collector.emit(value?.deployHash)
                }

            })
        }

    }

    private inner class SitesJsonRequestCoroutine(private val input: SendChannel<String?>) :
        suspend (String) -> Unit {
        /**
         * Any in-flight fetch is cancelled when a new deploy hash arrives, through the
         * collectLatest caller.
         */
        override suspend fun invoke(deployHash: String) {
            val params = sequencer.locationProvider.currentLocation()
                ?.let { ApiSequencer.locationParams(it) } ?: emptyMap()
            input.send(sequencer.apiRequester.fetchSites(deployHash, params))
        }
    }

    private inner class SitesJsonCollectCoroutine(private val input: SendChannel<String?>) :
        suspend (ApiResult.Success?) -> Unit {
        override suspend fun invoke(result: ApiResult.Success?) {
            SitesJsonFlow(sequencer.latestIssuedRequestFlow)
                .filterNotNull()
                .collectLatest(SitesJsonRequestCoroutine(input))
        }
    }
}
