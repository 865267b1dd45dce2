/*
 * Sends GET requests to JSON endpoints through ApiRequester and keeps one request per endpoint
 * family, keyed by its final URL. Each public call builds the URL with UrlParser and
 * addQueryParams, then sendOrAwait either reuses the kept, uncancelled request for that exact URL
 * or cancels what the family holds and launches a new fetch on the parent scope. A newer call for
 * a different URL in the same family therefore cancels the deferred an earlier caller is awaiting.
 * parseResponse separately splits a response string into an envelope result and an optional
 * endpoint payload.
 */
package app.api

import app.json.JsonUtils
import app.network.HttpRequestParams
import app.url.UrlBuilder
import app.url.UrlParser
import app.util.singletonListFinal
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

/* Handles HTTP requests to JSON content APIs, and parsing the response JSON into Data Objects. JSON Usually contains a server response
 and the content we want to get to.  */
class ApiSequencer(
    internal val apiRequestRunner: ApiRequester,
    parentCoroutineScope: CoroutineScope
) {

    /**
     * Each family's collection is locked on itself in sendOrAwait, takeActiveRequest and
     * clearCache, and holds at most one entry once sendOrAwait returns from its lock.
     */
    private val messagingRequests: MutableCollection<RequestUrlAndRequestDeferred> by lazy { mutableSetOf() }
    private val homeRequests: MutableCollection<RequestUrlAndRequestDeferred> by lazy { mutableSetOf() }
    private val contentRequests: MutableCollection<RequestUrlAndRequestDeferred> by lazy { mutableSetOf() }
    private val authRequests: MutableCollection<RequestUrlAndRequestDeferred> by lazy { mutableSetOf() }
    private val gatewayRequests: MutableCollection<RequestUrlAndRequestDeferred> by lazy { mutableSetOf() }
    private val searchRequests: MutableCollection<RequestUrlAndRequestDeferred> by lazy { mutableSetOf() }
    private val sitesRequests: MutableCollection<RequestUrlAndRequestDeferred> by lazy { mutableSetOf() }
    private val menusRequests: MutableCollection<RequestUrlAndRequestDeferred> by lazy { mutableSetOf() }

    /** Forgets the answers kept for reuse, so that the next request of each URL is sent (a reset's refresh). */
    fun clearCache() {
        // Entries are only removed, not cancelled, so a caller already awaiting still gets its
        // answer.
        listOf(messagingRequests, homeRequests, contentRequests, authRequests, gatewayRequests, searchRequests, sitesRequests, menusRequests)
            .forEach { synchronized(it) { it.clear() } }
    }

    private val scope: CoroutineScope = parentCoroutineScope

    // MARK: Main
    suspend fun fetchHelloJson(
        serverUrl: String,
        parameterMap: Map<String, List<String>>
    ): ApiRequester.ApiResponse? {
        val urlBuilder = UrlParser.parse(serverUrl.removeSuffix("/") + "/tordelor/hello.json")!!
        addQueryParams(urlBuilder, parameterMap)
        // Unlike the other fetches, this returns the whole ApiResponse rather than only its
        // responseJson.
        return sendOrAwait(urlBuilder.asString()!!, homeRequests)
    }

    suspend fun fetchPage(
        urlString: String?,
        parameterMap: LinkedHashMap<String, List<String>>
    ): String? {
        // requireNotNull throws IllegalArgumentException on a null URL, before any request is
        // made.
        return fetchPage(requireNotNull(urlString), parameterMap, messagingRequests)
    }

    // unparameterized fetch
    suspend fun fetchUnparameterized(urlString: String?): String? {
        // With an empty map, addQueryParams changes nothing, so the URL's own query is sent as
        // given.
        return fetchPage(
            requireNotNull(urlString),
            emptyMap(),
            contentRequests
        )
    }

    /** The menus endpoint, in its own collection, so that a site config fetch at the same time cancels neither. */
    suspend fun fetchMenus(urlString: String?): String? =
        fetchPage(requireNotNull(urlString), emptyMap(), menusRequests)

    suspend fun registerDevice(urlString: String?, requestParams: MessagingRequestParams): String? {
        val urlBuilder = UrlParser.parse(requireNotNull(urlString))!!
        // The device fields go into the URL query, with null fields left out by
        // MessagingParamsMapper.
        addQueryParams(urlBuilder, MessagingParamsMapper.toFormMap(requestParams))
        return sendOrAwait(
            urlBuilder.asString()!!,
            authRequests
        )?.responseJson
    }

    suspend fun registerDeviceWithRequest(
        urlBuilder: UrlBuilder,
        params: MessagingRequestParams
    ): String? {
        // The caller's builder is changed in place, so reusing it later carries these parameters.
        addQueryParams(urlBuilder, MessagingParamsMapper.toFormMap(params))
        return sendOrAwait(urlBuilder.asString()!!, gatewayRequests)?.responseJson
    }

    data class MessagingRequestParams(
        val deviceToken: String?,
        val appId: String?,
        val deviceId: String?,
        val passKey: String?,
    ) {
        override fun toString(): String {
            return "MessagingRequestParams(deviceToken=$deviceToken, appId=$appId, deviceId=$deviceId, passKey=$passKey)"
        }
    }

    suspend fun fetchSearch(urlString: String?, parameterMap: Map<String, List<String>>): String? {
        val urlBuilder = UrlParser.parse(requireNotNull(urlString))!!
        addQueryParams(urlBuilder, parameterMap)
        return sendOrAwait(urlBuilder.asString()!!, searchRequests)?.responseJson
    }

    suspend fun fetchSites(
        serverUrl: String?,
        parameterMap: Map<String, List<String>>
    ): String? {
        // Same path rule as fetchHelloJson, with "/tordelor/sites.json" appended.
        val urlBuilder = UrlParser.parse(requireNotNull(serverUrl).removeSuffix("/") + "/tordelor/sites.json")!!
        addQueryParams(urlBuilder, parameterMap)
        return sendOrAwait(urlBuilder.asString()!!, sitesRequests)?.responseJson
    }

    private suspend fun fetchPage(
        url: String,
        parameterMap: Map<String, List<String>>,
        requestUrlAndRequestDeferreds: MutableCollection<RequestUrlAndRequestDeferred>
    ): String? {
        // Shared by the page, content and menus fetches; the caller picks which collection, and so
        // which requests may cancel each other.
        val urlBuilder = UrlParser.parse(url)!!
        addQueryParams(urlBuilder, parameterMap)
        val requestUrl = urlBuilder.asString()!!
        return sendOrAwait(requestUrl, requestUrlAndRequestDeferreds)?.responseJson
    }

    /**
     * Awaits the cached request for this URL if it can be reused, otherwise starts a new one.
     * Only the latest request is kept in the given collection.
     */
    private suspend fun sendOrAwait(
        requestUrl: String, requestUrlAndRequestDeferreds: MutableCollection<RequestUrlAndRequestDeferred>
    ): ApiRequester.ApiResponse? {
        // Lookup, launch and replacement happen under one lock, so two callers asking for the same
        // URL at once share a single fetch.
        val requestDeferred = synchronized(requestUrlAndRequestDeferreds) {
            val deferred = requestUrlAndRequestDeferreds.takeActiveRequest(requestUrl)
                ?: CompletableDeferred<ApiRequester.ApiResponse?>().also { newRequest ->
                    // Start a new request that completes the deferred.
                    scope.launch { newRequest.complete(apiRequestRunner.fetch(HttpRequestParams(requestUrl))) }
                }
            // After takeActiveRequest has cancelled every other entry, the collection is emptied
            // and left holding only this request.
            requestUrlAndRequestDeferreds.clear()
            requestUrlAndRequestDeferreds.add(RequestUrlAndRequestDeferred(requestUrl, deferred))
            deferred
        }
        // The await runs outside the lock; if a later call for another URL cancels this deferred,
        // the await throws CancellationException.
        return requestDeferred.await()
    }

    private fun MutableCollection<RequestUrlAndRequestDeferred>.takeActiveRequest(
        requestUrl: String
    ): Deferred<ApiRequester.ApiResponse?>? {
        synchronized(this) {
            // A completed request still matches, so a finished answer is served again for the same
            // URL until clearCache runs or another URL replaces it; e.g. A, A reuses, then B
            // cancels A and A is fetched anew. The nested lock on the same monitor is reentrant.
            val activeRequest = firstOrNull { it.requestUrl == requestUrl }
                ?.takeIf { !it.deferred.isCancelled }

            // Cancel any existing requests that aren't the active one.
            filter { it != activeRequest }.forEach { it.deferred.cancel() }
            return activeRequest?.deferred
        }
    }

    /**
     * Pairs a final URL with the deferred answer that sendOrAwait shares between callers.
     */
    data class RequestUrlAndRequestDeferred(
        val requestUrl: String,
        val deferred: Deferred<ApiRequester.ApiResponse?>
    )


    companion object {
        /**
         * Only keys in the map are touched; others already in the URL stay.
         */
        private fun addQueryParams(
            urlBuilder: UrlBuilder,
            parameterMap: Map<String, List<String>>
        ) {
            parameterMap.forEach { (key, value) ->
                if (value.isNotEmpty()) {
                    // List values are joined with commas, so ["a", "b"] becomes "a,b"; an empty
                    // list clears the key.
                    urlBuilder.setQueryParam(
                        key,
                        value.joinToString(separator = ",")
                    )
                } else {
                    // Remove empty queries.
                    urlBuilder.setQueryParam(
                        key,
                        null
                    )
                }
            }
        }

        // Parses the response envelope; the endpoint payload is only parsed on success.
        inline fun <T> parseResponse(
            responseJson: String,
            endpointParser: (String) -> T?
        ): ApiResponse<T> {
            // Any exception while reading or interpreting the tree becomes an Error result built
            // by TordelorErrorFactory; an error in the envelope is checked before a success is
            // parsed.
            val result: ApiResult = try {
                val responseRoot = JsonUtils.readTree(responseJson)

                ApiResult.Factory.parseError(responseRoot)
                    ?: ApiResult.Factory.parseResult(responseRoot)
            } catch (error: Exception) {
                ApiResult.Error(TordelorErrorFactory.from(error))
            }

            val successfulPayload: T? = if (result is ApiResult.Success) {
                // The parser gets the whole raw JSON string, not the parsed tree, so it must find
                // its own content inside it; an answer that it can't read (another command, an
                // empty body) gives no payload.
                try {
                    endpointParser.invoke(responseJson)
                } catch (error: Exception) {
                    // A parser failure only drops the payload; the result still reports Success.
                    null
                }
            } else {
                null
            }

            return ApiResponse(result, successfulPayload)
        }
    }

    /**
     * Builds an insertion-ordered map with a single-value list per field; null fields are skipped
     * and "platform" is always "android".
     */
    private object MessagingParamsMapper {
        fun toFormMap(params: MessagingRequestParams): Map<String, List<String>> {
            return linkedMapOf<String, List<String>>().apply {
                params.deviceToken?.singletonListFinal?.let {
                    put(
                        "device_token",
                        it
                    )
                }
                params.appId?.singletonListFinal?.let { put("app_id", it) }
                params.deviceId?.singletonListFinal?.let { put("device_id", it) }
                params.passKey?.singletonListFinal?.let { put("pass_key", it) }
                put(
                    "platform",
                    "android".singletonListFinal
                )
            }
        }
    }
}
