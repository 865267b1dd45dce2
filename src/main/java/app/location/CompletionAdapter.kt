package app.location

import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.gson.InstanceCreator
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import kotlinx.coroutines.CompletableDeferred
import java.lang.reflect.Type

// Shared by unrelated callbacks; what first and second hold depends on the interface being called.
internal class CompletionAdapter(val first: Any, val second: Any) :
    OnCompleteListener<LocationSettingsResponse>, d2.b_2.a_2<Any?>, ObjectConstructor<Any>
{
    /**
     * The settings-check task completing: clears the shared pending check so the next caller
     * starts a fresh one, then finishes the deferred.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onComplete(task: Task<LocationSettingsResponse>) {
        (first as PlayServicesLocationProvider).client = null
        val deferred = second as CompletableDeferred<Unit>
        // On failure the task's exception is rethrown to every awaiting caller, so a
        // resolution-required error reaches each of them.
        if (!task.isSuccessful()) {
            deferred.completeExceptionally(task.getException()!!)
            return
        }
        deferred.complete(Unit)
    }

    /**
     * Here first and second hold the receiver and argument of the delegated call, not the location
     * types.
     */
    override fun c(): Any? {
        return (first as b2.o_2).c.K(second as V1.k_2)
    }

    override fun construct(): Any {
        return ConstructorConstructor.g(first as InstanceCreator<*>, second as Type)
    }
}
