/*
 * Checks two map behaviours that depend on the device rather than on the served venue: following
 * the device's location, and taking the map style from the app's meta-data. Both set the device up
 * through Robolectric shadows before withMap starts the app, because the map reads the permission
 * and the meta-data while it loads. findMap walks the view tree depth first to reach the MapView
 * under the map container.
 */
package com.welbemex.mapspeople.map

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.mapbox.maps.MapView
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.map.MapDataServer.Companion.idleUntil
import com.welbemex.mapspeople.map.MapScreens.settle
import com.welbemex.mapspeople.map.MapScreens.withMap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyPositionAndStyleFromStartTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The location button centres the map on the device's position (Robolectric's location shadow); the map shows where it is. */
    @Test
    fun theLocationButtonCentresTheMapOnMyPosition() {
        // The permission is granted before the load, so the map turns its location indicator on at
        // the start, which the last assertion checks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        // The shadow location manager only delivers simulated fixes for an enabled provider.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        withMap("venue_id=V1") { map ->
            map.findViewById<View>(R.id.location_button).performClick()
            settle()
            // The fix is sent after the button click and its settle. Its time is the current time,
            // so the fix is not stale.
            locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.0001; longitude = 12.0003; time = System.currentTimeMillis() })
            val camera = map.findViewById<View>(R.id.map_container).let { findMap(it) }!!.mapboxMap
            // This polls until the camera's latitude equals the fix exactly. The longitude is then
            // compared with a 1e-9 tolerance.
            val centre = idleUntil { camera.cameraState.center.takeIf { it.latitude() == 55.0001 } }
            assertEquals(12.0003, centre.longitude(), 1e-9)
            // Location was allowed at the start: the map's location indicator is on.
            assertEquals(true, findMap(map.findViewById(R.id.map_container))!!
                .getPlugin<com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin>("MAPBOX_LOCATION_COMPONENT_PLUGIN_ID")!!.settings.enabled)
        }
    }

    /** The venue gets the map style that the meta-data style_id names. */
    @Test
    fun theVenueTakesTheStyleNamedByStyleId() {
        // style_id is written into the installed package's application meta-data before the map
        // loads and reads it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.putString("style_id", "dark")
        withMap("venue_id=V1") { map ->
            val control = runBlocking { map.dependencies.getMapController().getMapControl() }
            assertEquals("dark", idleUntil { control.mapStyle?.displayName?.takeIf { it == "dark" } })
        }
    }

    /**
     * Returns the view itself if it is a MapView. Otherwise it returns the first MapView found
     * among its children, searched depth first, or null if there is none.
     */
    private fun findMap(view: View): MapView? = view as? MapView
        ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findMap(group.getChildAt(it)) } }
}
