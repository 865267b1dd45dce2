/*
 * Walks the full route flow from a map opened on location L4: the directions button, the route
 * planning screen, a start picked through its search, then the route shown on the map. It checks
 * the directions title and the current floor. It also checks the markers and line the map draws
 * for the shown leg, that moving to the next leg changes both floor and pager page, and that back
 * clears the route. Route planning is its own activity, so started captures its launch and it is
 * built separately while the map screen stays open.
 */
package com.welbemex.mapspeople.map.routing

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.map.MapDataServer.Companion.idleUntil
import com.welbemex.mapspeople.map.MapScreens.settle
import com.welbemex.mapspeople.map.MapScreens.started
import com.welbemex.mapspeople.map.MapScreens.withMap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouteFromStartTest {

    /**
     * Directions from a room's sheet opens route planning; with a start picked from its search the
     * route is computed on the served graph and shown on the map, its legs stepping through floors; back closes the directions.
     */
    @Test
    fun directionsPlanARouteWhoseLegsStepThroughFloors() = withMap("venue_id=V1&location_id=L4") { map ->
        val planning = Robolectric.buildActivity(RoutePlanningActivity::class.java, started(RoutePlanningActivity::class.java) {
            // The click is settled inside the action, so the planning launch is recorded before
            // started looks for it.
            map.findViewById<View>(R.id.get_directions_button).performClick(); settle()
        }).setup().get()
        settle()
        // Typing the start's name runs the start search, and the following settle lets its results
        // arrive.
        planning.findViewById<EditText>(R.id.start_search_field).setText("Reception")
        settle()
        val results = planning.findViewById<RecyclerView>(R.id.search_result_locations)
        // The list is measured and laid out so it creates the result rows that the click needs.
        results.measure(0, 0); results.layout(0, 0, 1000, 5000)
        // The first result becomes the route's start.
        results.getChildAt(0).performClick()
        settle()
        planning.findViewById<View>(R.id.get_directions_button).performClick()

        // The title is read only once the leg pager exists, that is, once the directions are
        // shown.
        val title = idleUntil { map.findViewById<View>(R.id.route_leg_pager)?.let { map.findViewById<TextView>(R.id.title).text.toString() } }
        assertEquals("To Meeting Room A", title)
        val control = runBlocking { map.dependencies.getMapController().getMapControl() }
        settle()
        assertEquals(0, control.currentFloorIndex)
        // The shown leg's start and end have their markers on the map (end first, as the map adds them).
        val renderer = runBlocking { map.dependencies.getMapController().getDirectionsRenderer() }
        // These are the points of the first leg, the one shown right after the route is drawn.
        val leg = renderer.route.legs[0].points
        // This polls until the marker source exists and has data.
        val markers = idleUntil { (map.findViewById<MapView>(R.id.mapboxFragment).mapboxMap.getStyle()?.sources?.get("MIRouteMarkerSource") as? GeoJsonSource)?.data }
        assertEquals(listOf(leg.last(), leg.first()).map { it.lat to it.lng },
            FeatureCollection.fromJson(markers).features()!!.map { (it.geometry() as Point).let { p -> p.latitude() to p.longitude() } })
        // The leg's line runs between them.
        val line = (map.findViewById<MapView>(R.id.mapboxFragment).mapboxMap.getStyle()!!.sources["ROUTE_STATIC_POLYLINE_GEOJSON_SOURCE"] as GeoJsonSource).features().single()
        // The static polyline source holds exactly one feature, and its coordinates equal the
        // leg's points in order.
        assertEquals(leg.map { it.lat to it.lng }, (line.geometry() as LineString).coordinates().map { it.latitude() to it.longitude() })
        map.findViewById<View>(R.id.next_route_leg_button).performClick()
        settle()
        // The next-leg button moves the map to the second leg's floor, index 1.
        assertEquals(1, control.currentFloorIndex)
        // The leg pager turns to the shown leg.
        assertEquals(1, map.findViewById<ViewPager2>(R.id.route_leg_pager).currentItem)

        // Back on the map closes the directions: the route is cleared.
        map.onBackPressed()
        settle()
        // The renderer captured before the back press now holds no route.
        assertNull(renderer.route)
    }
}
