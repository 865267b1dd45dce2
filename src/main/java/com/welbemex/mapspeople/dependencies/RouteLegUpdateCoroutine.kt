/*
 * Sends each emitted leg index, along with the view model's current route leg read at that moment,
 * to the route planning coordinator.
 */
package com.welbemex.mapspeople.dependencies

import com.welbemex.mapspeople.map.routing.RouteDirectionsViewModel

class RouteLegUpdateCoroutine(
    val dependencies: AppDependencies,
    val routeViewModel: RouteDirectionsViewModel,
) : suspend (Int) -> Unit {
    override suspend fun invoke(index: Int) {
        dependencies.routePlanningCoordinator.updateCurrentRouteLeg(index, routeViewModel.currentRouteLeg)
    }
}
