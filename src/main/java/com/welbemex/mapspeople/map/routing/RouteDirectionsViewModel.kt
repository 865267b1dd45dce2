/*
 * Holds the display state for a planned route: one RouteStopsViewModel of formatted maneuvers per
 * leg, built once at construction, and the leg currently shown. Assigning currentRouteLeg, as the
 * next and previous leg updaters do, runs updateLegState. That republishes, as state flows for the
 * UI, whether the leg is first or last and its index.
 */
package com.welbemex.mapspeople.map.routing

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import resources.ResourceProvider
import androidx.lifecycle.ViewModel
import com.quadarix.core.MPRoute
import com.quadarix.core.MPRouteLeg
import com.welbemex.mapspeople.RouteStrings
import com.welbemex.mapspeople.map.routing.ManeuverFormatter.Companion.getManeuverDrawableId
import com.welbemex.mapspeople.map.routing.ManeuverFormatter.Maneuver
import app.map.isFirstLeg
import app.map.isLastLeg
import kotlin.properties.Delegates

class RouteDirectionsViewModel(
    val startName: String,
    val endName: String,
    routeResult: RoutePlanner.RouteResult.Success,
    private val maneuverFormatter: ManeuverFormatter,
    val listener: (() -> Unit)?,
    val resourceProvider: ResourceProvider,
) : ViewModel() {

    val route: MPRoute = routeResult.route

    /**
     * Builds one section per leg, in route.legs order. Steps with null instruction text are
     * dropped. The index check uses the original position, so if step 0 is dropped, no step gets
     * the departure wording.
     */
    val legSections = route.legs.map { leg ->
        val steps = ArrayList<Maneuver>()
        // A single-leg route uses route.collapsedSteps instead of the leg's own steps, and its one
        // section gets both the departure wording and the arrival line.
        if (route.legs.size == 1) {
            val collapsed = route.collapsedSteps
                .mapIndexedNotNull { i, step ->
                    if (i == 0) maneuverFormatter.formatFirstStep(step, startName) else {
                        maneuverFormatter.appendDistance(step.htmlInstructions, step.distanceProperty)
                            ?.let {
                                ManeuverFormatter.maneuverFromStep(it, step)
                            }
                    }
                }

            // The arrival line has no source step: it is built from endName with the arrive icon
            // and is appended after every other step.
            val arrive = Maneuver(
                maneuverFormatter.resourceProvider.getString(
                    RouteStrings.route_step_direction_with_arrival_name,
                    endName
                ),
                getManeuverDrawableId("arrive")
            )
            steps.addAll(collapsed + arrive)
        } else {
            // With several legs, only the first leg's first step names the start and only the last
            // leg ends with arrival. Middle legs get plain steps.
            if (leg.isFirstLeg(route)) {
                steps.addAll(
                    leg.steps
                        .mapIndexedNotNull { i, step ->
                            if (i == 0) maneuverFormatter.formatFirstStep(step, startName) else {
                                maneuverFormatter.appendDistance(step.htmlInstructions, step.distanceProperty)
                                    ?.let {
                                        ManeuverFormatter.maneuverFromStep(it, step)
                                    }
                            }
                        })
            } else if (leg.isLastLeg(route)) {
                val collapsed = leg.steps
                    .mapIndexedNotNull { _, step ->
                        maneuverFormatter.appendDistance(step.htmlInstructions, step.distanceProperty)
                            ?.let {
                                ManeuverFormatter.maneuverFromStep(it, step)
                            }
                    }
                val arrive = Maneuver(
                    maneuverFormatter.resourceProvider.getString(
                        RouteStrings.route_step_direction_with_arrival_name,
                        endName
                    ),
                    getManeuverDrawableId("arrive")
                )
                steps.addAll(collapsed + arrive)
            } else {
                steps.addAll(
                    leg.steps
                        .mapNotNull { step ->
                            maneuverFormatter.appendDistance(step.htmlInstructions, step.distanceProperty)
                                ?.let {
                                    ManeuverFormatter.maneuverFromStep(it, step)
                                }
                        })
            }
        }
        RouteStopsViewModel(steps)
    }
    val hasMultipleLegs = route.legs.size > 1

    /**
     * Every assignment runs updateLegState, even one that sets the same leg again. first() throws
     * if the route has no legs.
     */
    var currentRouteLeg: MPRouteLeg by Delegates.observable(route.legs.first()) { _, _, _ ->
        updateLegState()
    }
    val isFirstLeg = MutableStateFlow(false)
    val isLastLeg = MutableStateFlow(false)
    /**
     * -1 holds only until init runs updateLegState. indexOf also gives -1 when currentRouteLeg is
     * not in route.legs.
     */
    val currentLegIndex = MutableStateFlow(-1)

    /**
     * Needed because the observable does not fire for its initial value. It sits after the flow
     * declarations so they exist before updateLegState writes to them.
     */
    init {
        updateLegState()
    }

    // Refreshes the leg navigation flows from the current leg.
    fun updateLegState() {
        isFirstLeg.update { currentRouteLeg.isFirstLeg(route) }
        isLastLeg.update { currentRouteLeg.isLastLeg(route) }
        currentLegIndex.update { route.legs.indexOf(currentRouteLeg) }
    }
}
