/*
 * Suspends until the network is ready, blocking the user with a non-cancelable dialog in the
 * meantime.
 */
package app.dependencies

import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.R
import status.ProgressState
import kotlinx.coroutines.flow.takeWhile
import resources.ActivityClickListener

internal suspend fun EntryPointDependenciesImpl.requireInternetConnectionWithMessage() {
    val activity = activityLifecycleMonitor.getActivity()
    // The current activity must be an AppCompatActivity, or the cast throws before any dialog is
    // shown.
    val dialog = AlertDialog.Builder(activity)
        .setTitle(R.string.error_not_connected)
        .setCancelable(false)
        .setMessage(R.string.error_not_connected_detail)
        .setPositiveButton(R.string.common_settings, ActivityLauncher(activity as AppCompatActivity))
        .setNegativeButton(android.R.string.cancel, ActivityClickListener(activity, 1))
        .create()

    // Keep the dialog shown until the network state becomes ready
    networkStatusFlow
        .takeWhile { it !is ProgressState.Ready }
        .collect { dialog.show() }

    // Reached on the first Ready state, or if the flow ends first; the dialog is dismissed in both
    // cases.
    dialog.dismiss()
}
