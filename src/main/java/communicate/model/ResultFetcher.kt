/*
 * Performs the network call behind a request by delegating to communicateGetRequest on the given
 * OkHttp client.
 */
package communicate.model

import app.network.communicateGetRequest
import okhttp3.OkHttpClient

/** SerializedResultRef's fetch: the Communicate request's answer over [source]'s client (communicateGetRequest). */
object ResultFetcher {
    suspend fun fetchResult(request: CommunicateRequest, source: OkHttpClient): Result<Any?> = source.communicateGetRequest(request)
}
