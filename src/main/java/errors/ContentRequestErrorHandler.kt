/*
 * Every failure is logged, and all except cancellations are then shown. handle suspends until an
 * activity exists, then builds an alert with only an OK button on that activity's UI thread.
 */
package errors

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CancellationException
import timber.log.Timber

/**
 * Shows the failure of a content or API request to the user: an alert on the current activity.
 * The content pipeline and the API client name it under several packages (errors, content.error,
 * app.errors, app.content, app.network); this is the one class.
 */
open class ContentRequestErrorHandler(
    /** Suspends until there is an activity to show the error on. */
    private val getActivity: suspend () -> FragmentActivity
) {
    /** [message] is the text shown; null shows the error's own message. */
    open suspend fun handle(throwable: Throwable, message: String? = null) {
        Timber.e(throwable, "Content request failed")
        // A cancelled request (a newer one took its place) is no failure of the user's: it is only logged.
        if (throwable is CancellationException) return
        // This may suspend for as long as no activity exists, and the caller's coroutine waits
        // with it.
        val activity = getActivity()
        // Dialogs must be built on the main thread, while handle itself may run on any dispatcher.
        activity.runOnUiThread {
            // A finishing activity gets no dialog; the error was already logged above. The text
            // falls back from message to the throwable's message to its toString.
            if (!activity.isFinishing) {
                AlertDialog.Builder(activity)
                    .setMessage(message ?: throwable.message ?: throwable.toString())
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }
}
