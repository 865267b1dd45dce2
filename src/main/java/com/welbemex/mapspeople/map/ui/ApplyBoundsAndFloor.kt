/*
 * Applies a camera step: selects the floor if one is given, then, if bounds are given, either
 * animates to their center at the given zoom or fits the camera to the whole bounds.
 */
package com.welbemex.mapspeople.map.ui

import com.quadarix.core.MapControl
import com.quadarix.core.models.MPLatLngBounds
import com.welbemex.mapspeople.map.abstraction.MapController

internal class ApplyBoundsAndFloor(
	private val floorIndex: Int?,
	private val bounds: MPLatLngBounds?,
	private val mapControl: MapControl,
	private val zoom: Float?,
    private val mapAbstraction: MapController
) {
	suspend operator fun invoke(): Unit? {
		floorIndex?.let {
			mapControl.selectFloor(it)
		}
		// Returns null when there are no bounds, so only the floor changes.
		return bounds?.let { bounds ->
			if (zoom != null) {
				mapAbstraction.animateTo(bounds.center, zoom)
			} else {
				mapAbstraction.setBounds(bounds)
			}
		}
	}
}
