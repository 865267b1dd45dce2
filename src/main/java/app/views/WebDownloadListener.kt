/*
 * Adapts WebView's download callback to a single lambda that sees only the url.
 */
package app.views

import android.webkit.DownloadListener

/**
 * Hands the url of each download that the web view starts to [onDownload].
 */
class WebDownloadListener(private val onDownload: (Any?) -> Any?) : DownloadListener {
    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long,
    ) {
        // The user agent, disposition, mime type and length are dropped, and a null url is passed
        // on as it is.
        onDownload(url)
    }
}
