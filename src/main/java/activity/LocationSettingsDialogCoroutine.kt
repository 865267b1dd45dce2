package activity

import app.R
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows a dialog asking the user to enable location services in the settings, unless such a
 * dialog is already pending, and suspends until the pending dialog has been answered.
 */
class SettingsDialogRequester(
    private val ownerRequester: EnableLocationServiceRequester
) {
    suspend operator fun invoke(
        scroll: CoroutineScope
    ) {
        val owner = ownerRequester
        val result = owner.settingsResultLauncher
        // A null launcher means no dialog is pending. The deferred is stored before the dialog is
        // built, so concurrent callers find it and wait on it instead of opening a second dialog.
        if (result == null) {
            val deferred = CompletableDeferred<Unit>()
            owner.settingsResultLauncher = deferred
            val activity = owner.activityProvider.invoke()
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.location_services_title)
            builder.setMessage(R.string.location_services_rqrd_body)
            builder.setPositiveButton(R.string.common_settings) { _, _ ->
                scroll.launch {
                    LocationDialogResumeCoroutine(owner, deferred)()
                }
            }
            builder.setNegativeButton(R.string.btn_continue) { _, _ ->
                owner.settingsResultLauncher = null
                deferred.complete(Unit)
            }
            // Not cancelable, so only the two buttons can complete the deferred. Dismissing the
            // dialog any other way would leave every waiting caller suspended forever.
            builder.setCancelable(false)
            // The dialog is shown on the main dispatcher because it needs the UI thread, whatever
            // dispatcher the caller is on.
            scroll.launch(Dispatchers.Main) {
                DialogShowCoroutine(builder)()
            }
            deferred.await()
        } else {
            // A dialog is already pending, so this waits for the answer to that one.
            result.await()
        }
    }

    /** Runs once the settings button was pressed and answers the pending dialog afterwards. */
    private class LocationDialogResumeCoroutine(
        private val owner: EnableLocationServiceRequester,
        private val result: CompletableDeferred<Unit>
    ) {
        suspend operator fun invoke() {
            owner.requestEnableInSettings()
            // Cleared before completing, so a request made after the answer opens a new dialog
            // instead of reusing the finished deferred.
            owner.settingsResultLauncher = null
            result.complete(Unit)
        }
    }

    private class DialogShowCoroutine(
        private val builder: AlertDialog.Builder
    ) {
        operator fun invoke() {
            builder.show()
        }
    }
}
