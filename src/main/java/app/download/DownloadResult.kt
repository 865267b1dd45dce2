/*
 * Success may carry a null URI or a null type; Failure keeps whatever was thrown.
 */
package app.download

import android.net.Uri

/** How a download ended: its file (and type) or what went wrong. */
sealed class DownloadResult {
    data class Success(val uri: Uri?, val mimeType: String?) : DownloadResult()
    data class Failure(val throwable: Throwable) : DownloadResult()
}
