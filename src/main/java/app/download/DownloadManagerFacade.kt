/*
 * download enqueues a single request, then polls the system's record of it every 200 ms until it
 * succeeds or fails. Everything runs on the IO dispatcher. Every exception, including the ones
 * raised for a failed or vanished download, ends up as DownloadResult.Failure, so callers branch
 * on the result instead of catching.
 */
package app.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.URLUtil
import app.R
import java.net.URLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Downloads a URL through the system's DownloadManager (the host, which does the transfer) into
 * the app's external files, and waits until the download has ended.
 */
class DownloadManagerFacade(private val context: Context) {

    /**
     * The blocking enqueue and the cursor queries run on Dispatchers.IO; the caller suspends until
     * the loop returns.
     */
    suspend fun download(url: String): DownloadResult = withContext(Dispatchers.IO) {
        runCatching {
            val manager = context.getSystemService(DownloadManager::class.java)
            // With no Content-Disposition or MIME type given, the name is guessed from the URL
            // alone. It serves as both the title and the file name.
            val name = URLUtil.guessFileName(url, null, null)
            val id = manager.enqueue(
                DownloadManager.Request(Uri.parse(url))
                    .setTitle(name)
                    .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name)
            )
            // Any status other than successful or failed, such as pending, running or paused,
            // falls through to the delay and is polled again.
            while (true) {
                // use closes each poll's cursor before the next query.
                val (status, localUri) = manager.query(DownloadManager.Query().setFilterById(id)).use {
                    // No row means the download no longer exists, which counts as a failure.
                    if (!it.moveToFirst()) throw DownloadException(context.getString(R.string.download_failed_message))
                    it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) to
                        it.getString(it.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                }
                when (status) {
                    // The local URI may be null. The MIME type comes from the file name's
                    // extension, for example report.pdf gives application/pdf, and is null when
                    // the extension is unknown.
                    DownloadManager.STATUS_SUCCESSFUL ->
                        return@runCatching DownloadResult.Success(localUri?.let(Uri::parse), URLConnection.guessContentTypeFromName(name))
                    DownloadManager.STATUS_FAILED -> throw DownloadException(context.getString(R.string.download_failed_message))
                }
                // The polling interval: a download that takes 3 s is checked about 15 times.
                delay(200)
            }
            @Suppress("UNREACHABLE_CODE") error("unreachable")
        }.getOrElse { DownloadResult.Failure(it) }
    }
}
