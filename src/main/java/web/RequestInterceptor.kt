/*
 * Only declarations: the callback a page's interception reports through and the plain holders it
 * passes, with every text field nullable.
 */
package web

/**
 * What a web page's intercepted requests report: each request, the page title and the end of a load.
 */
interface RequestInterceptor {
    interface WebRequestCallback {
        fun onRequest(request: WebRequest)

        fun onTitleChanged(title: String)

        fun onFinish(result: RequestResult)
    }

    class WebRequest(
        val url: String?,
        val method: String?,
        val body: String?,
        val contentType: String?,
        val isContainsFile: Boolean,
    )

    class RequestResult(val url: String?)
}
