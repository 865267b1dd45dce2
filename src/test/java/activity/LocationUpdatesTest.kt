/*
 * Checks, under Robolectric, that LocationManagerLocationProvider turns the platform
 * LocationManager into a flow of LocationUpdate values. One FragmentActivity is built for the
 * class, registered with an ActivityLifecycleMonitor, and the provider is wired to that monitor.
 * collect() starts a collection and drains the main looper so the request is in place before the
 * test goes on. Each test then shapes the shadow LocationManager with permissions, enabled or
 * removed providers and simulated locations, and reads what the collector received.
 */
package activity

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.location.LifecycleActivityFunction
import app.location.LocationError
import app.location.LocationManagerLocationProvider
import app.location.LocationRequestConfig
import app.location.LocationUpdate
import app.location.Priority
import app.location.RequestLocationUpdatesFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationUpdatesTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
    /**
     * The monitor is given this activity when it is built, so it already has a current activity
     * when the provider and LifecycleActivityFunction are handed it below.
     */
    private val monitor = ActivityLifecycleMonitor().apply { updateCurrentActivity(activity) }
    private val locationManager = activity.getSystemService(LocationManager::class.java)
    /**
     * The requester is given an empty flow, so no reply to a location-service prompt ever arrives
     * during these tests.
     */
    private val provider = LocationManagerLocationProvider(
        monitor,
        RequestLocationUpdatesFunction(EnableLocationServiceRequester(emptyFlow(), LifecycleActivityFunction(monitor, 0))),
    )

    /**
     * Returns a live list: the launched collector keeps appending to it after return, so a test
     * can trigger more locations and read the same list later. Dispatchers.Unconfined runs the
     * collection at once on the calling thread up to its first suspension, and idling the main
     * looper afterwards runs any work that was posted.
     */
    private fun collect(priority: Priority): MutableList<LocationUpdate> {
        val updates = mutableListOf<LocationUpdate>()
        CoroutineScope(Dispatchers.Unconfined).launch {
            provider.configureLocation(LocationRequestConfig(priority, 1000, 1000, 0f, null)).collect { updates += it }
        }
        shadowOf(Looper.getMainLooper()).idle()
        return updates
    }

    @Test
    fun gpsFixReachesTheCollector() {
        // Fine-location permission and an enabled GPS provider are set before collect(), so both
        // are in place when collection starts the request.
        shadowOf(activity.application as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val updates = collect(Priority.HighAccuracy)

        // The location is simulated only after collection has begun, and idling the looper
        // delivers it; single() then demands exactly one update.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.7; longitude = 12.6 })
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(55.7, (updates.single() as LocationUpdate.Success).location.latitude, 1e-9)
    }

    @Test
    fun providerTheDeviceLacksEndsWithAnError() {
        // No permission is granted here; the test expects a BestPower request to end with a
        // ProviderDisabledOnPlatform error naming exactly this removed provider.
        val missing = LocationManager.PASSIVE_PROVIDER
        shadowOf(locationManager).removeProvider(missing)

        val update = collect(Priority.BestPower).single() as LocationUpdate.Error

        assertEquals(missing, (update.error as LocationError.ProviderDisabledOnPlatform).provider)
    }
}
