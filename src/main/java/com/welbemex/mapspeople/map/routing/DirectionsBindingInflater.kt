/*
 * Wraps the generated inflate call for the route directions binding as a singleton function
 * object, so it can be passed wherever a three-argument inflater is expected.
 */
package com.welbemex.mapspeople.map.routing

import android.view.LayoutInflater
import android.view.ViewGroup
import com.welbemex.mapspeople.databinding.MpRouteDirectionsViewModelBinding

internal object DirectionsBindingInflater : (
    LayoutInflater,
    ViewGroup?,
    Boolean,
) -> MpRouteDirectionsViewModelBinding {
    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean,
    ): MpRouteDirectionsViewModelBinding {
        return MpRouteDirectionsViewModelBinding.inflate(inflater, container, attachToRoot)
    }
}
