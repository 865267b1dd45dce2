/*
 * Checks how RouteDirectionsViewModel turns a route into one section per leg, each section a list
 * of maneuver entries made of a description and an icon. It also checks how NextLegUpdate advances
 * the current leg. The steps are built with chosen instructions, maneuvers and distances so that
 * each formatting rule shows up in one entry.
 */
package com.welbemex.mapspeople.map.routing

import com.quadarix.core.MPRoute
import com.quadarix.core.MPRouteCoordinate
import com.quadarix.core.MPRouteLeg
import com.quadarix.core.MPRouteProperty
import com.quadarix.core.MPRouteStep
import com.welbemex.mapspeople.ManeuverDrawables
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import resources.ResourceProvider

@RunWith(RobolectricTestRunner::class)
class RouteLegDirectionsTest {
    /**
     * Distance defaults to null, and only the first step here is given one.
     */
    private fun step(instructions: String?, maneuver: String?, distance: MPRouteProperty? = null) = MPRouteStep().apply {
        htmlInstructions = instructions
        setManeuver(maneuver)
        distanceProperty = distance
        geometry = listOf(MPRouteCoordinate(55.0, 12.0, 0.0))
    }

    private fun leg(vararg steps: MPRouteStep) = MPRouteLeg().apply { this.steps.addAll(steps) }

    /**
     * Casts the section and each of its stops to their view model types, pairing each description
     * with its icon resource.
     */
    private fun texts(section: Any?) =
        (section as RouteStopsViewModel).stops.map { (it as ManeuverViewModel).let { m -> m.maneuverDescription to m.iconRes } }

    @Test
    fun eachLegListsItsStepsTheFirstFromTheStartTheLastToTheEnd() {
        val route = MPRoute(listOf(
            leg(step("Go straight", "straight", MPRouteProperty(10f, "10 m", null)), step("Turn left", "turn-left")),
            leg(step(null, "straight"), step("Walk on", "straight"))
        ))
        val resources = ResourceProvider(RuntimeEnvironment.getApplication().resources)
        val viewModel = RouteDirectionsViewModel("Lobby", "Room 12", RoutePlanner.RouteResult.Success(route),
            ManeuverFormatter(resources), null, resources)

        // The first step of the first leg gains the start's name and its distance: "Go straight",
        // then "from Lobby", then "(10 m)".
        assertEquals(listOf(
            "Go straight from Lobby (10 m)" to ManeuverDrawables.maneuver_straight,
            "Turn left" to ManeuverDrawables.maneuver_turn_left
        ), texts(viewModel.legSections[0]))
        // The step without instructions is dropped; the last leg ends at the destination.
        assertEquals(listOf(
            "Walk on" to ManeuverDrawables.maneuver_straight,
            "Arrive at Room 12" to ManeuverDrawables.maneuver_stop
        ), texts(viewModel.legSections[1]))

        assertEquals(0, viewModel.currentLegIndex.value)
        // NextLegUpdate is invoked as a function. From leg 0 of two it moves to index 1, which is
        // the last leg.
        NextLegUpdate(viewModel)()
        assertEquals(1, viewModel.currentLegIndex.value)
        assertEquals(true, viewModel.isLastLeg.value)
    }
}
