/*
 * Centers the map on one point, using the map provider that the selection handler supplies.
 */
package com.welbemex.mapspeople.map.ui

import com.quadarix.core.models.MPLatLng

internal class MoveCameraToPoint(
    private val owner: MapSelectionHandler,
    private val point: MPLatLng,
) {
	suspend operator fun invoke() {
        owner.modoMapProvider().setCenter(point)
    }
}
