/*
 * Feeds a channel with the status of the site's hello request: a cached response first, then
 * Loading, loaded JSON, and Success or Failed for each fetch. loadHelloResponse starts collectors
 * in the sequencer's scope. They request the hello again when a refresh is asked for, when the API
 * state or the general response state changes, when a page state change brings query parameters,
 * and when the site URL changes. requestHello does each fetch, parses the body through the
 * sequencer, sets the sequencer's first API state, and passes failures to
 * HelloRequestErrorHandler. The caller stays suspended in the last collection, over site URLs.
 */
package app.api

import app.json.parseJson
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class HelloRequestStatusFlow(private val sequencer: ApiSequencer2) {
    suspend fun loadHelloResponse(channel: SendChannel<ResultBase<HelloApiResponse>>) {
        // Every collector below is launched in the sequencer's scope, not the caller's, so
        // cancelling this call does not stop them.
        val scope = sequencer.coroutineScope

        sequencer.receiverFlowLauncher?.invoke()

        // Emit the cached hello response, if any, before refreshing it
        val cached = sequencer.getPreferences()
            .prefsProvider()
            .getString("helloResponseJson", null)
        if (cached != null) {
            // A cached string that fails to parse is dropped without error, and then no Success is
            // sent before the fresh request.
            runCatching { HelloApiResponse.HelloApiResponseParser.parse(parseJson(cached)) }.getOrNull()?.let {
                channel.send(ResultBase.Success(it))
            }
        }

        scope.launch {
            // Only true values pass, and each change to true sends one Loading.
            sequencer.endpointState.filter { it }.collectLatest {
                channel.send(ResultBase.Loading)
            }
        }

        scope.launch {
            // A reset (AppConfigResetter) asks for the site's hello anew, past the answers kept for reuse.
            sequencer.refreshRequested.filterNotNull().collect {
                sequencer.getApiRequester().clearCache()
                // It is set back to null after the cache is cleared, so each refresh request is
                // handled once.
                sequencer.refreshRequested.value = null
                requestHello(channel, sequencer, sequencer.siteRequestRepository.sharedUrlFlow.first().baseUrl, emptyMap())
            }
        }

        scope.launch {
            // The states that the hello itself gave ask for no new hello.
            sequencer.apiState.filterNotNull().filter { it != sequencer.generalApiResponseState.value }.collect {
                val endpoint = sequencer.siteRequestRepository.sharedUrlFlow.first().baseUrl
                requestHello(channel, sequencer, endpoint, emptyMap())
            }
        }

        scope.launch {
            // A hello is requested only when the state's class changes to Success. For Error,
            // Success, Success, one hello is requested. A Success that differs only in its
            // contents requests none.
            sequencer.generalApiResponseState.filterNotNull()
                .distinctUntilChangedBy { it::class }
                .filterIsInstance<ApiResult.Success>()
                .collectLatest {
                    val endpoint = sequencer.siteRequestRepository.sharedUrlFlow.first().baseUrl
                    requestHello(channel, sequencer, endpoint, emptyMap())
                }
        }

        scope.launch {
            sequencer.pageStateChangeGarleLixRenviTro.filterNotNull().collectLatest { response ->
                val params = response.queryParameters?.let { requestParams -> sequencer.filterNullValues(requestParams) } ?: emptyMap()
                // Each site URL gets the hello with this page's filtered query parameters. A newer
                // page state change cancels this inner collection.
                sequencer.siteRequestRepository.sharedUrlFlow.collectLatest { site ->
                    requestHello(channel, sequencer, site.baseUrl, params)
                }
            }
        }

        // When the URL changes, collectLatest cancels any hello still running for the previous
        // site.
        sequencer.siteRequestRepository.sharedUrlFlow.collectLatest { site ->
            sequencer.endpointState.value = true
            requestHello(channel, sequencer, site.baseUrl, emptyMap())
        }
    }

    companion object {
        internal suspend fun requestHello(
            channel: SendChannel<ResultBase<HelloApiResponse>>,
            sequencer: ApiSequencer2,
            endpoint: String,
            params: Map<String, List<String>>
        ) {
            // Every request sends Loading first and always ends with exactly one Success or
            // Failed.
            channel.send(ResultBase.Loading)
            val body = sequencer.fetchPage(endpoint, params)
            if (body == null) {
                channel.send(ResultBase.Failed)
                return
            }
            channel.send(LoadedJson(body))
            val parsed = sequencer.setApiEndpointState(body, ResponseParser())
            val response = parsed.endpointDataResponse
            if (response != null) {
                // Until a page reports API states, the menus follow the states of the hello's response.
                sequencer.apiState.compareAndSet(null, parsed.generalApiResponse)
                channel.send(ResultBase.Success(response))
            } else {
                // A hello answered with an error, or with no hello, failed as a fetch that throws
                // does (ApiSequencer2.fetchPage): its error is shown.
                val failure = when (val error = (parsed.generalApiResponse as? ApiResult.Error)?.tordelorError) {
                    is ServerError -> ApiCommandException(error.message)
                    is ThrowableError -> error.throwable
                    // With no error recorded, the body is parsed again only to get the exception
                    // the parser throws. If the body parses, failure is null and only Failed is
                    // sent.
                    null -> runCatching { ResponseParser()(body) }.exceptionOrNull()
                }
                // The handler runs in its own coroutine, so Failed is sent without waiting for it.
                failure?.let { sequencer.coroutineScope.launch { HelloRequestErrorHandler(sequencer, it).run() } }
                channel.send(ResultBase.Failed)
            }
        }
    }
}
