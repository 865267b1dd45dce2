package app.location

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import permissions.PermissionRequester as PermissionRequests
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

/**
 * A LocationProvider that checks for the necessary foreground location
 * permission before requesting location updates from another provider.
 *
 * @property permissionConfig Another LocationProvider to request
 * location updates from, if this provider is in the correct
 * permission state.
 * @property permissionBlock The block to use to resolve the activity
 * used to check and request the permission.
 */
internal class ForegroundLocationPermissionProvider(
        private val permissionConfig: BestServiceLocationProvider,
        private val permissionBlock: LifecycleActivityFunction
) : LocationProvider {
    /**
     * A Job representing a request for location permission, completed
     * with whether the permission was granted.
     *
     * The presence or absence of this Job affects the state of this
     * class' instances' behaviour.
     *
     * If this value is null: location permission has not yet been
     * requested.
     */
    private var permissionJob: CompletableDeferred<Boolean>?
            = null

    /**
     * Each collection checks the permission again, so a grant made after an earlier denial is seen
     * on the next collection.
     */
    override fun configureLocation(locationRequestConfig: LocationRequestConfig): Flow<LocationUpdate> =
        // Test for location permission before requesting location
        // updates from [permissionConfig].
            channelFlow {
                val activity = permissionBlock()

                val permissionCheckStatus =
                        ContextCompat.checkSelfPermission(activity, ACCESS_FINE_LOCATION)

                // When the permission is already granted, the prompt is skipped entirely and
                // updates are forwarded directly.
                if (permissionCheckStatus != PackageManager.PERMISSION_GRANTED)
                {
                    // Concurrent collectors share one pending request, so the user is prompted
                    // only once at a time.
                    var job = permissionJob
                    if (job == null)
                    {
                        job = CompletableDeferred()

                        permissionJob = job

                        // The callback receives the job and completes it with the user's answer;
                        // until then every collector waits.
                        PermissionRequests.request(activity, ACCESS_FINE_LOCATION, PermissionResultCallback(this@ForegroundLocationPermissionProvider, job))
                    }


                    // A completed job is reused, so after a denial later collectors get
                    // Unavailable again without a new prompt.
                    val permissionStatus = job.await()

                    if (!permissionStatus)
                    {
                        send(LocationUpdate.Unavailable(UnavailableReason.PermissionDenied))
                        // After a denial the flow ends after this single update and never reaches
                        // the other provider.
                        return@channelFlow
                    }
                }

                // Forwards every update from the other provider until it completes or this flow is
                // cancelled.
                permissionConfig.configureLocation(locationRequestConfig).collect { send(it) }
            }
}
