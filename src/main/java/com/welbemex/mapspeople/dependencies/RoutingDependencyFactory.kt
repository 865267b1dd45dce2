/*
 * Kind 0 creates a route planning coordinator that shares the app scope and repository. It
 * receives the directions renderer and map control as function references. Any other kind wraps
 * the bottom sheet behavior in a state holder.
 */
package com.welbemex.mapspeople.dependencies

import com.welbemex.mapspeople.map.routing.RoutePlanningCoordinator
import com.welbemex.mapspeople.map.ui.state.BottomSheetStateHolder

class RoutingDependencyFactory(val dependencies: AppDependencies, val kind: Int) : () -> Any? {
  override fun invoke(): Any? = when (kind) {
    0 -> with(dependencies) {
      // Function references let the coordinator fetch the renderer and control whenever it needs
      // them, not just once here.
      RoutePlanningCoordinator(scope, quadaRixRepository, mapComponents::getDirectionsRenderer, mapComponents::getMapControl)
    }
    else -> BottomSheetStateHolder(dependencies.bottomSheetBehavior)
  }
}
