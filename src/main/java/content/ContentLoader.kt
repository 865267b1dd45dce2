/*
 * Performs a page's HTTP request synchronously and packages the answer for the web view,
 * defaulting its type to text/html and its charset to UTF-8.
 */
package content

import app.network.ClientHolder
import app.web.WebContentData
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Loads a page entry's content: its request (method, headers and form body) is sent with the app's
 * client, and the answer becomes the web content's data, shown under the entry's URL.
 */
class ContentLoader(private val client: () -> OkHttpClient = { ClientHolder.client }) {

    fun loadWebContentData(request: ContentRequest): WebContentData {
        val params = request.httpParams
        // The page's link is fetched (a forwarded request, such as a calendar's, keeps its first URL
        // in its parameters), with the parameters' method, headers and body.
        val url = request.renviTro.url ?: params?.requestUrl ?: request.renviTro.rawUrl
        // A body exists only when the parameters carry a post body; OkHttp rejects a body on GET,
        // so such requests need another method.
        val body = params?.postBody?.toRequestBody(
            (params.headers?.get("Content-Type") ?: "application/x-www-form-urlencoded").toMediaTypeOrNull()
        )
        val httpRequest = Request.Builder().url(url).apply {
            params?.headers?.forEach { (name, value) -> header(name, value) }
            method(params?.method ?: "GET", body)
        }.build()
        // execute blocks until the answer arrives; use closes the response after its body has been
        // read.
        return client().newCall(httpRequest).execute().use { response ->
            val type = response.body?.contentType()
            // Example: Content-Type "text/html; charset=ISO-8859-1" yields "text/html" and
            // "ISO-8859-1".
            WebContentData(
                url,
                response.body?.string(),
                type?.let { "${it.type}/${it.subtype}" } ?: "text/html",
                type?.charset()?.name() ?: Charsets.UTF_8.name(),
                null,
            )
        }
    }
}
