/*
 * Maps a Gson-parsed Directions answer onto the core MPRoute model. toMPRoute takes only the first
 * route and turns each leg's steps into MPRouteSteps through toMPRouteStep. It then derives the
 * leg's start and end from the first step's start and the last step's end. Every distance and
 * duration goes through property, which uses 0 for a missing value and formats the text with
 * Utils.
 */
package com.quadarix.mapbox.services.directions.data

import com.google.gson.annotations.SerializedName
import com.quadarix.core.MPPoint
import com.quadarix.core.MPRoute
import com.quadarix.core.MPRouteCoordinate
import com.quadarix.core.MPRouteLeg
import com.quadarix.core.MPRouteProperty
import com.quadarix.core.MPRouteStep
import com.quadarix.mapbox.services.Utils

/**
 * Gson-mapped Directions API answer: the routes found and the snapped waypoints.
 */
data class RouteResponse(
    @SerializedName("code") var code: String? = null,
    @SerializedName("routes") var routes: ArrayList<Routes> = ArrayList(),
    @SerializedName("waypoints") var waypoints: ArrayList<Waypoints> = ArrayList(),
) {
    /**
     * The first route as an MPRoute, or null when none was found. Coordinates come as
     * [longitude, latitude]; each step runs from the first to the last point of its geometry.
     */
    fun toMPRoute(): MPRoute? {
        val route = routes.firstOrNull() ?: return null
        return MPRoute(route.legs.map { leg ->
            val steps = leg.steps.map { it.toMPRouteStep() }
            // With no steps, start and end are null and fall back to a default MPPoint below.
            val start = steps.firstOrNull()?.startLocation
            val end = steps.lastOrNull()?.endLocation
            MPRouteLeg(
                property(leg.distance, Utils::distanceToString),
                property(leg.duration, Utils::timeToString),
                start?.let { MPPoint(it.lat, it.lng) } ?: MPPoint(),
                end?.let { MPPoint(it.lat, it.lng) } ?: MPPoint(),
                steps,
            )
        })
    }

    private fun Steps.toMPRouteStep(): MPRouteStep {
        val step = MPRouteStep()
        // Pairs with fewer than two numbers are dropped, and each kept pair is swapped. For
        // example, [12.5, 55.7] becomes lat 55.7 and lng 12.5, with 0.0 as the third value.
        val points = geometry?.coordinates.orEmpty().filter { it.size >= 2 }.map { MPRouteCoordinate(it[1], it[0], 0.0) }
        step.setGeometry(points)
        points.firstOrNull()?.let { step.setStartLocation(it) }
        points.lastOrNull()?.let { step.setEndLocation(it) }
        step.setDistanceProperty(property(distance, Utils::distanceToString))
        step.setDurationProperty(property(duration, Utils::timeToString))
        step.setHtmlInstructions(maneuver?.instruction)
        // Type and modifier are joined with a space, so "turn" and "left" give "turn left". A
        // missing part is skipped, and both missing give an empty string.
        step.setManeuver(listOfNotNull(maneuver?.type, maneuver?.modifier).joinToString(" "))
        step.setTravelMode(mode)
        return step
    }

    /**
     * A null value counts as 0.0. For example, a missing duration yields the value 0 and whatever
     * text Utils gives for 0.
     */
    private fun property(value: Double?, text: (Number) -> String) =
        MPRouteProperty((value ?: 0.0).toFloat(), text(value ?: 0.0), null)
}

data class Routes(
    @SerializedName("distance") var distance: Double? = null,
    @SerializedName("duration") var duration: Double? = null,
    @SerializedName("legs") var legs: ArrayList<Legs> = ArrayList(),
)

data class Legs(
    @SerializedName("distance") var distance: Double? = null,
    @SerializedName("duration") var duration: Double? = null,
    @SerializedName("summary") var summary: String? = null,
    @SerializedName("admins") var admins: ArrayList<Admins> = ArrayList(),
    @SerializedName("steps") var steps: ArrayList<Steps> = ArrayList(),
)
