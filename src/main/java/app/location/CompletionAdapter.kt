/*
 * Completes the coroutine waiting on a location settings check when its Play services task
 * finishes, either failing it with the task's exception or completing it with Unit.
 */
package app.location

import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CompletableDeferred

// Completion listener of the location settings check: first is the provider, second the deferred.
internal class CompletionAdapter(val first: Any, val second: Any) :
    OnCompleteListener<LocationSettingsResponse>
{
    /**
     * Clearing the provider's client first lets the next settings check start fresh.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onComplete(task: Task<LocationSettingsResponse>) {
        (first as PlayServicesLocationProvider).client = null
        val deferred = second as CompletableDeferred<Unit>
        if (!task.isSuccessful()) {
            deferred.completeExceptionally(task.getException()!!)
            return
        }
        deferred.complete(Unit)
    }
}
