/*
 * Adapts a RoutePlanningViewModel to a plain (MPLocation) -> Unit callback and keeps a reference
 * to that view model.
 */
package com.welbemex.mapspeople.map.routing

import com.quadarix.core.MPLocation

/**
 * Forwards a selected location to [RoutePlanningViewModel.onSelectLocation].
 */
class RoutingLocationReference(private val viewModel: RoutePlanningViewModel) : (MPLocation) -> Unit {
    override fun invoke(location: MPLocation) {
        viewModel.onSelectLocation(location)
    }
}
