/*
 * Highlights one route leg: the renderer selects the leg index first, then the coordinator picks
 * the map floor for that leg through the map control.
 */
package com.welbemex.mapspeople.map.routing

import com.quadarix.core.MPDirectionsRenderer
import com.quadarix.core.MPRouteLeg
import com.quadarix.core.MapControl

class SelectLegIndexCoroutine(
    private val coordinator: RoutePlanningCoordinator,
    private val renderer: MPDirectionsRenderer,
    private val index: Int,
    private val control: MapControl,
    private val leg: MPRouteLeg,
) {

    suspend fun run() {
        renderer.selectLegIndex(index)
        coordinator.selectFloorForLeg(control, leg)
    }
}
