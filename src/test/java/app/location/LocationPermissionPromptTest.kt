/*
 * Starts location updates through ForegroundLocationPermissionProvider on an activity that lacks
 * the fine-location permission. The test checks that a prompt is raised while nothing is emitted,
 * then answers the prompt with a denial. That denial must produce a single PermissionDenied
 * update.
 */
package app.location

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager
import android.os.Looper
import activity.ActivityLifecycleMonitor
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import permissions.PermissionRequester

@RunWith(RobolectricTestRunner::class)
class LocationPermissionPromptTest {
    @Test
    fun aDeniedPromptEndsTheUpdatesWithPermissionDenied() {
        // The activity is only created, not resumed; the monitor is told about it directly so the
        // provider has an activity to prompt on.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
        val monitor = ActivityLifecycleMonitor().apply { updateCurrentActivity(activity) }
        val provider = ForegroundLocationPermissionProvider(
            BestServiceLocationProvider(activity, monitor, emptyFlow()),
            LifecycleActivityFunction(monitor, 0),
        )
        val updates = mutableListOf<LocationUpdate>()
        // Unconfined runs the collector at once on this thread, so updates fills as soon as a
        // value is emitted.
        CoroutineScope(Dispatchers.Unconfined).launch {
            provider.configureLocation(LocationRequestConfig(Priority.HighAccuracy, 1000, 1000, 0f, null)).collect { updates += it }
        }
        // Idling lets the permission prompt be posted and raised before it is read back.
        shadowOf(Looper.getMainLooper()).idle()

        val prompt = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION), prompt.requestedPermissions)
        // Nothing is emitted while the prompt is still open.
        assertEquals(emptyList<LocationUpdate>(), updates)

        // The denial is fed back under the request code the prompt was raised with.
        PermissionRequester.handleResult(intArrayOf(PackageManager.PERMISSION_DENIED), prompt.requestCode)
        shadowOf(Looper.getMainLooper()).idle()

        // The denial produces exactly one Unavailable update with the PermissionDenied reason.
        assertEquals(listOf(LocationUpdate.Unavailable(UnavailableReason.PermissionDenied)), updates)
    }
}
