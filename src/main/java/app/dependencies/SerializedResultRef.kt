/*
 * Exposes ResultFetcher.fetchResult as a suspend lambda bound to one OkHttpClient, and returns its
 * Result as it is.
 */
package app.dependencies

import communicate.model.CommunicateRequest
import communicate.model.ResultFetcher
import okhttp3.OkHttpClient

internal class SerializedResultRef(private val receiver: OkHttpClient) :
    suspend (CommunicateRequest) -> Result<Any?> {
    override suspend fun invoke(request: CommunicateRequest): Result<Any?> {
        return ResultFetcher.fetchResult(request, receiver)
    }
}
