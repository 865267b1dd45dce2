/*
 * Sends one HTTP request through OkHttp as a suspending call. sendPageRequest builds the request
 * from HttpRequestParams and lets ClientHolder add its defaults. It then enqueues the request on
 * the shared client with a LoggingCallback that wraps the continuation, so the coroutine resumes
 * through that callback.
 */
package app.network

import app.net.LoggingCallback
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.CacheControl
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import okhttp3.Response
import okhttp3.RequestBody.Companion.toRequestBody

class PageRequest {
    suspend fun sendPageRequest(params: HttpRequestParams): Response = suspendCancellableCoroutine { continuation ->
        val callback = LoggingCallback(continuation)
        val method = params.method

        // a request body is only sent with POST
        val postBody = params.postBody.let { body ->
            body?.takeIf { method == "POST" }?.let { it.toRequestBody(null) }
        }

        val builder = Request.Builder()
            .url(params.requestUrl)
            .method(method, postBody)

        params.headers?.let { headers ->
            builder.headers(headers.toHeaders())
        }

        ClientHolder.applyDefaults(builder)
        val baseRequest = builder.build()

        // When isForceNetwork is set, a copy of the built request gets CacheControl.FORCE_NETWORK,
        // so that call skips the HTTP cache. Otherwise the built request is sent as it is.
        val calForceNetwork = params.isForceNetwork
        if (calForceNetwork) {
            baseRequest.newBuilder()
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build()
                .let { ClientHolder.client.newCall(it).enqueue(callback) }
        } else {
            ClientHolder.client.newCall(baseRequest).enqueue(callback)
        }
    }
}
