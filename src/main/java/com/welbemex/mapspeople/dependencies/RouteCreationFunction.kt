/*
 * Builds a directions view model from start, destination and a successful route. It then starts a
 * collector in the shared dependencies scope. Each current leg index is forwarded to the route
 * planning coordinator.
 */
package com.welbemex.mapspeople.dependencies

import com.welbemex.mapspeople.map.routing.RoutePlanner
import com.welbemex.mapspeople.map.routing.RouteDirectionsViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * routeFactory is handed to the view model as its close listener: the directions' close button
 * runs it.
 */
class RouteCreationFunction(
    val dependencies: AppDependencies,
    val routeFactory: (() -> Unit)?,
) : Function3<String, String, RoutePlanner.RouteResult.Success, RouteDirectionsViewModel> {
    override fun invoke(
        start: String,
        destination: String,
        success: RoutePlanner.RouteResult.Success,
    ): RouteDirectionsViewModel = RouteDirectionsViewModel(
        start,
        destination,
        success,
        dependencies.maneuverFormatter,
        routeFactory,
        dependencies.resourceProvider,
    ).also {
        // The collector is tied to dependencies.scope, not to the view model, so each model
        // created here adds one more collector that runs until that scope ends.
        it.currentLegIndex.onEach(RouteLegUpdateCoroutine(dependencies, it)).launchIn(dependencies.scope)
    }
}
