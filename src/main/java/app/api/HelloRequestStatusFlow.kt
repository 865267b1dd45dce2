package app.api

import android.content.SharedPreferences
import app.common.ResponseMapper
import app.json.parseJson
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class HelloRequestStatusFlow(private val sequencer: ApiSequencer) {
    suspend fun loadHelloResponse(channel: SendChannel<FloorRange<HelloApiResponse>>) {
        val scope = sequencer.coroutineScope

        sequencer.receiverFlowLauncher()

        // Emit the cached hello response, if any, before refreshing it
        val cached = sequencer.getPreferences()
            .let { it.provider.invoke() as SharedPreferences }
            .getString("helloResponseJson", null)
        if (cached != null) {
            // A cached string that fails to parse is dropped without sending anything, and the
            // refresh below still runs.
            HelloApiResponse.parse(parseJson(cached))?.let {
                channel.send(LoadedResponse(it))
            }
        }

        scope.launch {
            // filter { it } reacts only to true values; collectLatest cancels a send still waiting
            // when loading turns true again.
            sequencer.loadingState.filter { it }.collectLatest {
                channel.send(ResultSuccessB())
            }
        }

        scope.launch {
            sequencer.responseState.filterNotNull().collect {
                val endpoint = sequencer.siteRequestRepository.siteFlow.first().endpoint()
                requestHello(channel, sequencer, endpoint, emptyMap())
            }
        }

        // distinctUntilChangedBy on the class means repeated Success values in a row trigger only
        // one reload; another Success triggers again only after a different state type has been
        // seen.
        scope.launch {
            sequencer.switchFlow
                .distinctUntilChangedBy { it::class }
                .filterIsInstance<ApiResponse.Success>()
                .collectLatest {
                    val endpoint = sequencer.siteRequestRepository.siteFlow.first().endpoint()
                    requestHello(channel, sequencer, endpoint, emptyMap())
                }
        }

        scope.launch {
            sequencer.responseFlow.filterNotNull().collect { response ->
                val params = response.parameters?.let { requestParams -> sequencer.filterNullValues(requestParams) } ?: emptyMap()
                // collectLatest on siteFlow cancels an in-flight request when the site changes, so
                // only the newest site is fetched with these parameters.
                sequencer.siteRequestRepository.siteFlow.collectLatest { site ->
                    requestHello(channel, sequencer, site.endpoint(), params)
                }
            }
        }

        // This final collect suspends loadHelloResponse for as long as siteFlow stays active, so
        // nothing placed after it would run.
        sequencer.siteRequestRepository.siteFlow.collectLatest { site ->
            sequencer.loadingState.value = true
            requestHello(channel, sequencer, site.endpoint(), emptyMap())
        }
    }

    companion object {
        private suspend fun requestHello(
            channel: SendChannel<FloorRange<HelloApiResponse>>,
            sequencer: ApiSequencer,
            endpoint: String,
            params: Map<String, String>
        ) {
            // Every request sends LoadingResponse first and always ends with exactly one
            // LoadedResponse or FailedResponse.
            channel.send(LoadingResponse())
            val body = sequencer.fetchHelloResponse(endpoint, params)
            if (body == null) {
                channel.send(FailedResponse())
                return
            }
            // The raw body is sent before decoding, so receivers get it even when decoding fails.
            channel.send(RawResponse(body))
            val response = sequencer.decodeResponse(body, ResponseMapper(1)).second
            if (response != null) {
                channel.send(LoadedResponse(response))
            } else {
                channel.send(FailedResponse())
            }
        }
    }
}
