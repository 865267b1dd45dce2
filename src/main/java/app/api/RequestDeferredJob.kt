/*
 * When invoked, fetches the endpoint through the sequencer's request runner and completes the
 * shared deferred with the result for anyone awaiting it.
 */
package app.api

import app.network.HttpRequestParams
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

class RequestDeferredJob(
    private val deferred: CompletableDeferred<Any?>,
    private val apiRequester: ApiSequencer,
    private val endpoint: String
)
    : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        val requestFetchResult = apiRequester.apiRequestRunner.fetch(HttpRequestParams(endpoint))
        // complete only takes effect the first time, so a result arriving after an earlier
        // completion is discarded.
        deferred.complete(requestFetchResult)
    }
}
