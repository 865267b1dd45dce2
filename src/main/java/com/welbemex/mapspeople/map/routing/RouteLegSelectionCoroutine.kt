package com.welbemex.mapspeople.map.routing

import com.quadarix.core.MPRouteLeg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Obtains the directions renderer and map control, then selects this leg on the main thread.
 */
class RouteLegSelectionCoroutine(
    private val coordinator: RoutePlanningCoordinator,
    private val index: Int,
    private val leg: MPRouteLeg,
) {
    /**
     * Both listeners are obtained in the caller's context; only the selection itself is moved to
     * the main thread.
     */
    suspend fun run(scope: CoroutineScope) {

        val renderer = coordinator.selectionListener()
        val control = coordinator.dismissListener()

        // Returns right after launching, so the leg may not be selected yet when run finishes.
        scope.launch(Dispatchers.Main) {
            SelectLegIndexCoroutine(coordinator, renderer, index, control, leg).run()
        }
    }
}
