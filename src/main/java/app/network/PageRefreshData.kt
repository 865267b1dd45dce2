/*
 * Groups a page's base URL, calling URL, data, content type and encoding.
 */
package app.network

data class PageRefreshData(
    val baseUrl: String,
    val callingUrl: String,
    val data: String,
    val contentType: String,
    val encoding: String,
)
