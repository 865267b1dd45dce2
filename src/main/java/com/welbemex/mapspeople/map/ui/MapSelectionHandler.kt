/*
 * Selects venues, buildings and locations on the map and moves its camera, running all map work on
 * Dispatchers.Main. Each method reads its MapControl from the provider at call time. Venue and
 * building selection finish the select call before applyBounds runs. Location selection and
 * deselection launch a helper in coroutineScope and suspend until that helper resumes them.
 */
package com.welbemex.mapspeople.map.ui

import com.quadarix.core.MPBuilding
import com.quadarix.core.MPLocation
import com.quadarix.core.MPSelectionBehavior
import com.quadarix.core.MPVenue
import com.quadarix.core.MapControl
import com.quadarix.core.models.MPLatLng
import com.quadarix.core.models.MPLatLngBounds
import com.welbemex.mapspeople.dependencies.ModoMapReference
import com.welbemex.mapspeople.dependencies.ClearSelectedLocationReference
import com.welbemex.mapspeople.dependencies.MapControlReference
import com.welbemex.mapspeople.map.abstraction.MapController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.suspendCoroutine

class MapSelectionHandler(
    val coroutineScope: CoroutineScope,
    val clearSelectedLocation: ClearSelectedLocationReference,
    val modoMapProvider: ModoMapReference,
    val mapControlProvider: MapControlReference,
) {

    suspend fun selectVenue(venue: MPVenue, zoom: Float?) {
        val mapControl: MapControl = mapControlProvider()
        withContext(Dispatchers.Main) { mapControl.selectVenue(venue, false) }
        // A venue passes defaultFloor here, while selectBuilding passes defaultFloorIndex.
        applyBounds(venue.bounds, venue.defaultFloor, zoom)
    }


    suspend fun selectLocation(location: MPLocation, zoom: Float?) {
        val mapControl: MapControl = mapControlProvider()
        val noZoom = (zoom == null)
        val defaultBehavior = MPSelectionBehavior.DEFAULT
        // With zoom null, DEFAULT is used. With a zoom such as 18f, the built behavior keeps
        // DEFAULT's info-window and floor-change settings but turns off camera move, zoom-to-fit
        // and animation. The zoom itself goes to SelectLocationAndFocus.
        val selectionBehavior = if (noZoom) {
            defaultBehavior
        } else {
            MPSelectionBehavior.Builder()
                .setShowInfoWindow(defaultBehavior.showInfoWindow)
                .setAllowFloorChange(defaultBehavior.allowFloorChange)
                .setMoveCamera(false)
                .setZoomToFit(false)
                .setAnimationDuration(0)
                .build()
        }
        // Runs the selection on the main thread and waits until it signals completion
        suspendCoroutine { resumeHandler ->
            coroutineScope.launch(Dispatchers.Main) {
                SelectLocationAndFocus(location, mapControl, selectionBehavior, noZoom, this@MapSelectionHandler, zoom, resumeHandler).invoke()
            }
        }
    }

    suspend fun deselectLocation() {
        val mapControl: MapControl = mapControlProvider()
        // The caller resumes only when DeselectAndNotifyLambda resumes this continuation. The work
        // runs in coroutineScope, so cancelling the caller does not cancel it.
        suspendCoroutine { resumeHandler ->
            coroutineScope.launch(Dispatchers.Main) {
                DeselectAndNotifyLambda(mapControl, this@MapSelectionHandler, resumeHandler).invoke()
            }
        }
    }

    suspend fun selectBuilding(building: MPBuilding, zoom: Float?) {
        val mapControl: MapControl = mapControlProvider()
        withContext(Dispatchers.Main) { mapControl.selectBuilding(building, false) }
        applyBounds(building.bounds, building.defaultFloorIndex, zoom)
    }

    /**
     * Both providers are read before switching to Main. Bounds, floor and zoom may each be null
     * when handed to ApplyBoundsAndFloor.
     */
    suspend fun applyBounds(bounds: MPLatLngBounds?, floor: Int?, zoom: Float?) {
        val mapUiController: MapController = modoMapProvider()
        val mapControl: MapControl = mapControlProvider()
        withContext(Dispatchers.Main) {
            ApplyBoundsAndFloor(floor, bounds, mapControl, zoom, mapUiController).invoke()
        }
    }

    suspend fun moveCameraTo(point: MPLatLng) {
        withContext(Dispatchers.Main) { MoveCameraToPoint(this@MapSelectionHandler, point).invoke() }
    }
}
