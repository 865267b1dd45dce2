/*
 * Drives a full map load from the app's start through MapScreens.withMap, then checks what the map
 * shows: the place points in the map's GeoJSON source, the floor selector's buttons, and the SDK's
 * readiness during a second content sync. Each wait goes through idleUntil, which keeps asking for
 * a value until it is non-null. Conditions are therefore written as takeIf expressions that stay
 * null until they are met. The place list is read back from the rendered style rather than from
 * the SDK, so it reflects what the current floor actually drew.
 */
package com.welbemex.mapspeople.map

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.MapView
import com.quadarix.core.QuadaRix
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.activity.MapsPeopleActivity
import com.welbemex.mapspeople.map.MapDataServer.Companion.idleUntil
import com.welbemex.mapspeople.map.MapScreens.withMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapLoadFromStartTest {

    /** The places drawn on the map: the location ids of the point features in the map's place source. */
    private fun places(activity: MapsPeopleActivity): List<String> {
        // The source is looked up by id in the loaded style. Before the style loads, getStyle
        // gives null and the chain yields null, so callers poll instead of failing.
        val source = activity.findViewById<MapView>(R.id.mapboxFragment).mapboxMap.getStyle()?.sources?.get("MIGeoJsonSource")
        val data = (source as? GeoJsonSource)?.data ?: return emptyList()
        // Only point features count, and features without an id are dropped. Sorting makes the
        // result independent of the source's feature order: L7, L1 becomes L1, L7.
        return FeatureCollection.fromJson(data).features().orEmpty()
            .filter { it.geometry()?.type() == "Point" }.mapNotNull { it.id() }.sorted()
    }

    /**
     * The map link opened in the app loads the venue from the data server: the map gets ready (withMap), the initializing
     * dialog goes and the ground floor's places are drawn; the map control ends with the map's screen.
     */
    @Test
    fun theMapLoadsItsVenueFromTheDataServer() = withMap("venue_id=V1") { activity ->
        idleUntil { places(activity).takeIf { it.isNotEmpty() } }
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("initializing_map_dialog"))
        assertEquals(listOf("L1", "L2", "L3", "L7"), places(activity))
        // The control is taken before the screen is destroyed, because the check below is on what
        // this same object holds after the destroy.
        val control = activity.dependencies.getMapController().mapControl
        MapScreens.mapScreen.pause().stop().destroy()
        // A null context after destroy shows that the map control no longer holds the activity.
        assertEquals(null, control.context)
    }

    /**
     * A content sync after the load (the map's own, started once the SDK is ready) keeps the SDK
     * ready: a map control that comes meanwhile waits for no second ready call, which never comes.
     */
    @Test
    fun theSdkStaysReadyWhileItsContentSyncsAgain() = withMap("venue_id=V1") {
        // This first waits for the load's own sync to end, so the sync started below is a separate
        // one.
        idleUntil { QuadaRix.isReady().takeIf { it && !QuadaRix.isSynchronizingContent() } }
        // The latch counts down when the sync's callback runs, and the loop below polls its count.
        val synced = java.util.concurrent.CountDownLatch(1)
        // A set keeps only distinct answers. Ending as setOf(true) means isReady never answered
        // false while the sync ran.
        val readiness = mutableSetOf<Boolean>()
        assertTrue(QuadaRix.synchronizeContent { synced.countDown() })
        // Asked as often as it can be while the sync runs, on the main thread as a map control asks.
        val deadline = System.currentTimeMillis() + 30_000
        // The 30 s wall-clock deadline keeps a sync that never calls back from hanging the test.
        // The count assertion after the loop then fails instead.
        while (synced.count > 0 && System.currentTimeMillis() < deadline) {
            readiness += QuadaRix.isReady()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(0L, synced.count)
        assertEquals(setOf(true), readiness)
    }

    /** A tap on the floor selector's "First floor" shows that floor: its places replace the ground floor's. */
    @Test
    fun theFloorSelectorChangesTheFloorAndItsPlaces() = withMap("venue_id=V1") { activity ->
        idleUntil { places(activity).takeIf { it.isNotEmpty() } }
        // The floor list's id comes from the SDK's resource ids, not from the app's R class.
        val floors = activity.findViewById<ViewGroup>(com.quadarix.core.ResourceIds.id.misdk_floor_selector_list)
        // The selector fills in after the places are drawn (a loaded machine shows the gap).
        val buttons = idleUntil { (0 until floors.childCount).map { floors.getChildAt(it) as TextView }.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("First floor", "Ground floor"), buttons.map { it.text.toString() })
        // The buttons are in the order asserted just above, so index 0 is "First floor".
        buttons[0].performClick()
        // The wait ends once the first sorted id is no longer L1, the ground floor's first place.
        // This way it cannot return the old floor's list.
        assertEquals(listOf("L4", "L5", "L6"), idleUntil { places(activity).takeIf { it.first() != "L1" } })
    }
}
