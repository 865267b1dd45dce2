/*
 * Sends a page request and wraps the body text and headers in an ApiResponse. An IOException goes
 * to the error handler, and the caller gets null.
 */
package app.api

import app.network.HttpRequestParams
import app.network.PageRequest
import errors.ContentRequestErrorHandler
import java.io.IOException

class ApiRequester(
    private val httpRequestRunner: PageRequest,
    private val contentRequestErrorHandler: ContentRequestErrorHandler
) {

    suspend fun fetch(params: HttpRequestParams): ApiResponse? {
        return try {
            val contentRequestResponse = httpRequestRunner.sendPageRequest(params)
            // A missing body leaves responseJson null, but the headers are still returned.
            val response = contentRequestResponse.body
            ApiResponse(
                responseJson = response?.string(),
                headers = contentRequestResponse.headers.toMultimap()
            )
        } catch (e: IOException) {
            contentRequestErrorHandler.handle(e, null)
            null
        }
    }

    data class ApiResponse(val responseJson: String?, val headers: Map<String, List<String>>?)
}
