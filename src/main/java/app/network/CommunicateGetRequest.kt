/*
 * Runs a blocking OkHttp call on the IO dispatcher and wraps its outcome in a Result: a network
 * error, a non-2xx status or a failed body read becomes a failure, and success gives the body
 * text, or null without a body.
 */
package app.network

import communicate.model.CommunicateRequest
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The Communicate service's answer to [request] (CommunicateRepository's fetch): the body of a GET
 * of its URL with its token as the bearer; a failed call or an error status is a failure.
 */
suspend fun OkHttpClient.communicateGetRequest(request: CommunicateRequest): Result<Any?> = withContext(Dispatchers.IO) {
    runCatching {
        val builder = Request.Builder().url(request.requestUrl).header("Authorization", "Bearer ${request.token}")
        ClientHolder.applyDefaults(builder)
        // use closes the response on both return and throw, so the body is read as a string inside
        // the block.
        newCall(builder.build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${request.requestUrl}")
            response.body?.string()
        }
    }
}
