package com.welbemex.mapspeople.map.routing

import com.quadarix.core.MPDirectionsRenderer
import com.quadarix.core.MPRouteLeg
import com.quadarix.core.MapControl
import com.welbemex.mapspeople.map.QuadaRixRepository
import kotlinx.coroutines.CoroutineScope

class RoutePlanningCoordinator(
    private val coroutineScope: CoroutineScope,
    private val quadaRixRepository: QuadaRixRepository,
    val selectionListener: suspend () -> MPDirectionsRenderer,
    val dismissListener: suspend () -> MapControl
) {
    /** Selects leg [index] on the directions renderer and moves the map to the floor of [leg]. */
    suspend fun updateCurrentRouteLeg(index: Int, leg: MPRouteLeg) {
        RouteLegSelectionCoroutine(this, index, leg).run(coroutineScope)
    }

    /**
     * Picks the floor on the end floor's display name, in the building at the leg's end point.
     * Does nothing when there is no floor selector, no end point, no building there, or no floor
     * of that name.
     */
    suspend fun selectFloorForLeg(mp: MapControl, leg: MPRouteLeg) {
        val floorSelector = mp.getFloorSelector()
        val endFloor = leg.getEndFloorName()
        val endPoint = leg.getEndPoint()
        val building = endPoint?.getLatLng()?.let { quadaRixRepository.getBuildingAt(it) }
        val floor = building?.getFloors()?.firstOrNull { it.getDisplayName() == endFloor }
        if (floorSelector != null && floor != null) {
            floorSelector.setSelectedFloor(floor)
        }
    }
}
