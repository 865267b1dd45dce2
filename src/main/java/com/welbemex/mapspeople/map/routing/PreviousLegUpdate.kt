/*
 * Moves the view model to the leg before the current one, and does nothing when the current leg is
 * the first. The assignment refreshes the leg flows through the observable property.
 */
package com.welbemex.mapspeople.map.routing

import app.map.isFirstLeg

class PreviousLegUpdate(private val routeViewModel: RouteDirectionsViewModel) {
    operator fun invoke() {
        val route = routeViewModel.route
        val currentLeg = routeViewModel.currentRouteLeg
        val newLeg = if (currentLeg.isFirstLeg(route)) {
            null
        } else {
            val previous = route.legs.indexOf(currentLeg) - 1
            route.legs[previous]
        }
        newLeg?.let { leg ->
            routeViewModel.currentRouteLeg = leg
        }
    }
}
