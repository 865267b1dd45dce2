/*
 * Inflates the Mapbox map layout into a plain fragment activity and checks three things: the
 * MapView, the access token in MapboxOptions, and the camera controller that
 * MapboxMapConfigProvider resolves. The host container and the theme are set by hand, because the
 * layout's fragment needs a parent view and the app theme.
 */
package com.welbemex.mapspeople.map.mapbox

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.mapbox.common.MapboxOptions
import com.mapbox.maps.MapView
import com.welbemex.mapspeople.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** MapsPeopleActivity's Mapbox branch (is_use_mapbox true): the map layout, its fragment and the map's config provider. */
@RunWith(RobolectricTestRunner::class)
class MapboxMapFragmentTest {
    @Test
    fun mapboxLayoutGivesAMapViewWithTheManifestTokenAndACameraCappedAtZoom20() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The theme is set before inflating so the layout's themed attributes resolve.
        activity.setTheme(R.style.Theme_MapsPeople)
        val mapContainer = FrameLayout(activity)
        activity.setContentView(mapContainer)

        LayoutInflater.from(activity).inflate(R.layout.mp_mapbox_map, mapContainer)
        // The fragment declared in the layout is found by its id, and its root view is the
        // MapView.
        val mapView = (activity.supportFragmentManager.findFragmentById(R.id.mapboxFragment) as MapboxFragment).view as MapView
        // resolve suspends, so runBlocking waits for the resolved controller.
        val resolved = runBlocking { MapboxMapConfigProvider(MapboxOptions.accessToken, mapView).resolve() }

        assertEquals("pk.placeholder", MapboxOptions.accessToken)
        assertTrue(resolved.modoMap is MapboxCameraController)
        // The tolerance is zero, so the camera's max zoom must be exactly 20.
        assertEquals(20.0, mapView.mapboxMap.bounds.maxZoom, 0.0)
    }
}
