/*
 * Feeds a raw Directions body with status 200 to DirectionsService.testHandleResponse. Checks the
 * MPRoute handed to the listener: one leg, one step, the step's ends and its instruction.
 */
package com.quadarix.mapbox

import com.quadarix.core.MPRoute
import com.quadarix.core.OnRouteResultListener
import com.quadarix.mapbox.services.directions.DirectionsService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Mapbox directions client turns the Directions answer into the SDK route. */
@RunWith(RobolectricTestRunner::class)
class MapboxDirectionsTest {

    @Test
    fun directionsAnswerBecomesRouteWithLatLngSteps() {
        // Coordinates are [lng, lat] as in GeoJSON, so the step runs from lng 12, lat 55 to lat
        // 55.001.
        val body = """{"code":"Ok","routes":[{"distance":120.0,"duration":90.0,"legs":[{"distance":120.0,"duration":90.0,
            "steps":[{"distance":120.0,"duration":90.0,"mode":"walking","maneuver":{"type":"depart","instruction":"Head north"},
            "geometry":{"type":"LineString","coordinates":[[12.0,55.0],[12.0,55.001]]}}]}]}]}"""
        var route: MPRoute? = null
        // route is read right after this call, so the listener must run before testHandleResponse
        // returns; otherwise route!! throws.
        DirectionsService("key").testHandleResponse(body, 200, OnRouteResultListener { r, e -> assertNull(e); route = r })

        val leg = route!!.legs.single()
        assertEquals(120f, leg.distance, 0.01f)
        val step = leg.steps.single()
        assertEquals(55.0, step.startLocation.lat, 1e-9)
        assertEquals(12.0, step.startLocation.lng, 1e-9)
        assertEquals(55.001, step.endLocation.lat, 1e-9)
        // The instruction comes from the step's maneuver.
        assertEquals("Head north", step.htmlInstructions)
    }
}
