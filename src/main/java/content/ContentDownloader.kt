/*
 * Downloads a requested URL in the background and opens the result in another app. startDownload
 * launches a coroutine that shows a progress snackbar, waits for the download facade and dismisses
 * the snackbar whichever way the download ends. On success a file: URI is first copied and turned
 * into a FileProvider content URI, and then a view intent is started. On failure the error is
 * logged and may be toasted.
 */
package content

import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import app.R
import app.download.DownloadException
import app.download.DownloadManagerFacade
import app.download.DownloadResult
import app.download.DownloadResultHandler
import app.integration.GlobalPreferences
import app.ui.MessageToaster
import app.ui.SnackbarHelper
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Log2

class ContentDownloader(
    context: Context,
    coroutineScope: CoroutineScope,
    private val downloadManagerFacade: DownloadManagerFacade,
    private val downloadResultHandler: DownloadResultHandler,
    private val snackbarHelper: SnackbarHelper,
) {

    private val scope: CoroutineScope = coroutineScope

    /**
     * Only the application context is kept, so the downloader does not hold on to an activity that
     * is passed in.
     */
    private val context = context.applicationContext

    fun startDownload(contentRequest: ContentRequest): Boolean {
        // Returns false without starting anything when the URL cannot be converted to a string.
        val contentUrl = contentRequest.url.toUrlString() ?: return false

        scope.launch {
            // The snackbar is shown on the main thread, while the download below runs on whatever
            // dispatcher the scope uses.
            val progressDialog = withContext(Dispatchers.Main) {
                snackbarHelper.show(SnackbarHelper.Message(context.getString(R.string.downloading_progress_message)))
            }

            when (val downloadResult = downloadManagerFacade.download(contentUrl)) {
                is DownloadResult.Success -> {
                    progressDialog.dismiss()

                    val uri = downloadResult.uri?.let {
                        // Only file: URIs are converted. Any other scheme is handed to the viewer
                        // unchanged, and a null download URI stays null.
                        if (it.scheme == ContentResolver.SCHEME_FILE) {
                            val file = it.path?.let { path ->
                                File(path)
                            }
                            if (file != null) {
                                val newDir = File(context.filesDir, "shared")
                                if (!newDir.exists())
                                    newDir.mkdirs() // TODO: Check for failure when creating dir
                                // The new file keeps the downloaded file's name inside
                                // filesDir/shared, which the FileProvider shares.
                                val newFile = File(newDir, file.name)
                                file.copyTo(newFile, overwrite = true)
                                Log2.logger.debug("New file ok " + newFile.absolutePath)
                                // The authority must match a FileProvider declared for the app, or
                                // getUriForFile throws.
                                FileProvider.getUriForFile(
                                    context,
                                    GlobalPreferences.authority() + ".FileAuthority",
                                    newFile
                                )
                            } else {
                                Log2.logger.debug("No path in Uri $it")
                                null
                            }.also { uri2 ->
                                Log2.logger.debug("Converted download Uri $it to content Uri: $uri2")
                            }
                        } else {
                            Log2.logger.debug("Not converting download Uri $it to content Uri")
                            it
                        }
                    }

                    Log2.logger.debug("Attempting to open downloaded file: $uri")
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(uri, downloadResult.mimeType)
                        // Read permission lets the receiving app open the content URI, and
                        // NEW_TASK allows starting from a context that is not an activity.
                        flags =
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    try {
                        // ActivityNotFoundException means no installed app handles this MIME type,
                        // so the user gets a toast instead.
                        downloadResultHandler.context.startActivity(intent)
                    } catch (x: ActivityNotFoundException) {
                        Log2.logger.error(x, "Unable to open file")
                        MessageToaster.show(downloadResultHandler.displayContext.getString(R.string.error_no_app_to_handle_file_type))
                    }
                }
                is DownloadResult.Failure -> {
                    progressDialog.dismiss()

                    val cause = downloadResult.throwable
                    Log2.logger.error(cause, "Download error")

                    // Other failure types are only logged, and a DownloadException without a
                    // message shows nothing.
                    if (cause is DownloadException) {
                        val message = cause.message
                        if (message != null) {
                            MessageToaster.show(message)
                        }
                    }
                }
            }
        }
        // True means the download was started, not that it succeeded.
        return true
    }
}
