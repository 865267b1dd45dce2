/*
 * Moves the view model to the leg after the current one, and does nothing when the current leg is
 * the last. The assignment refreshes the leg flows through the observable property.
 */
package com.welbemex.mapspeople.map.routing

import app.map.isLastLeg

class NextLegUpdate(private val routeViewModel: RouteDirectionsViewModel) {
    operator fun invoke() {
        val route = routeViewModel.route
        val currentLeg = routeViewModel.currentRouteLeg
        val newLeg = if (currentLeg.isLastLeg(route)) {
            null
        } else {
            val next = route.legs.indexOf(currentLeg) + 1
            route.legs[next]
        }
        newLeg?.let { leg ->
            routeViewModel.currentRouteLeg = leg
        }
    }
}
