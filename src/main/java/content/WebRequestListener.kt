/*
 * Records what intercepted requests and title changes reveal: whether a GET was seen, the details
 * of the last POST that had both a URL and a body, a navigation-parent parameter built from a POST
 * body, and a page title parsed down to its target. The callbacks write these fields and whoever
 * holds the listener reads them. onFinish does nothing.
 */
package content

import support.strings.encodeValue
import support.strings.joinParameter
import content.kgourl.UrlParser
import util.nullIfBlank
import web.RequestInterceptor

class WebRequestListener : RequestInterceptor.WebRequestCallback {

    var isGetRequest: Boolean = false
    var postRequest: PostRequestInfo? = null
    var navigationParent: String? = null
    var pageTitle: String? = null

    var isFlagged: Boolean = false

    override fun onRequest(request: RequestInterceptor.WebRequest) {
        val body = request.body

        when (request.method) {
            "GET" -> {
                // Once a GET has been seen, this stays true; a later POST does not clear it.
                isGetRequest = true
            }

            "POST" -> {
                val url = request.url
                // A POST without a content type is treated as form-encoded.
                val contentType = request.contentType ?: "application/x-www-form-urlencoded"

                // If the URL or the body is null, postRequest keeps the value from an earlier
                // POST.
                if (url != null && body != null) {
                    this.postRequest = PostRequestInfo(
                        url = url,
                        json = body,
                        contentType = contentType,
                        isContainsFile = request.isContainsFile
                    )
                }

                // Unlike postRequest, this is reset to null when the body is null; otherwise the
                // encoded body is joined under the _renvitro_navigationparent name.
                navigationParent = body?.let {
                    joinParameter("_renvitro_navigationparent", encodeValue(it))
                }
            }
        }
    }

    override fun onTitleChanged(title: String) {
        // A blank title becomes null; any other title is replaced by the target that UrlParser
        // extracts from it.
        pageTitle = title.nullIfBlank()
            ?.let { UrlParser.parse(it) }
            ?.target
    }

    override fun onFinish(result: RequestInterceptor.RequestResult) = Unit

    data class PostRequestInfo(
        val url: String,
        val json: String,
        val contentType: String,
        val isContainsFile: Boolean
    )
}
