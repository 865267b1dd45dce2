/*
 * Holds one request's URL, method (GET by default), optional headers and body, and a force-network
 * flag.
 */
package app.network

data class HttpRequestParams(
    val requestUrl: String,
    val method: String = "GET",
    val headers: Map<String, String>? = null,
    val isForceNetwork: Boolean = false,
    val postBody: String? = null
)
