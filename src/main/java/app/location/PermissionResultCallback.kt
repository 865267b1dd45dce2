/*
 * Bridges a permission callback to a coroutine: whatever awaits job resumes with true or false.
 */
package app.location

import kotlinx.coroutines.CompletableDeferred

/** Completes [provider]'s pending permission request [job] with the user's answer. */
internal class PermissionResultCallback(
    private val provider: ForegroundLocationPermissionProvider,
    private val job: CompletableDeferred<Boolean>,
) : permissions.PermissionResultCallback() {
    override fun onResult(granted: Boolean) {
        // complete has no effect once job is done, so a repeated result is ignored.
        job.complete(granted)
    }
}
