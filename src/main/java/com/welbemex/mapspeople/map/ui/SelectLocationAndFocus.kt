/*
 * Selects a map location and, unless focus is skipped, moves the camera to its bounds and floor,
 * then resumes a waiting coroutine. If the location's info window is already shown, it only
 * resumes.
 */
package com.welbemex.mapspeople.map.ui

import com.quadarix.core.MPLocation
import com.quadarix.core.MPPoint
import com.quadarix.core.MPPolygonGeometry
import com.quadarix.core.models.MPLatLngBounds
import com.quadarix.core.MPSelectionBehavior
import com.quadarix.core.MapControl
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SelectLocationAndFocus(
	private val location: MPLocation,
    private val mapControl: MapControl,
    private val selectionBehavior: MPSelectionBehavior?,
    private val skipFocus: Boolean,
    private val mapFocus: MapSelectionHandler,
    private val zoom: Float?,
	private val continuation: Continuation<Unit>,
) {
	suspend operator fun invoke() {
		if (!location.isInfoWindowShown) {
			// The current selection is cleared first, so the new location replaces it instead of
			// stacking on it.
			mapControl.deSelectLocation()
			mapControl.selectLocation(location, selectionBehavior)
			if (!skipFocus) {
				// Geometries other than polygons and points yield null bounds, so only the floor
				// and zoom are passed on.
				mapFocus.applyBounds(
					when (val geometry = location.geometry) {
						is MPPolygonGeometry -> geometry.latLngBounds
						// A point location's bounds are the point itself, so the camera still goes there.
						is MPPoint -> MPLatLngBounds(geometry.latLng, geometry.latLng)
						else -> null
					},
					location.floorIndex,
					zoom
				)
			}
		}
		// Resumes on every path; resuming a continuation twice throws, so each instance must be
		// invoked only once.
		continuation.resume(Unit)
	}
}
