/*
 * Resolves a map and its config builder and stores the map on the shared MapComponents. It then
 * asks MapControl to create a control with the floor selector shown, and MapControlReadyHandler
 * receives the result.
 */
package com.welbemex.mapspeople.map

import com.quadarix.core.MapControl
import com.welbemex.mapspeople.map.abstraction.MapConfigProvider
import kotlinx.coroutines.CoroutineScope

public class MapControlCreateCoroutine(
    private val mapConfigProvider: MapConfigProvider,
    private val controller: MapComponents,
    private val scope: CoroutineScope
) {
    public suspend fun run() {
        // Load map configuration; without a map there is nothing to create.
        val (modoMap, mapConfigBuilder) = mapConfigProvider.resolve() ?: return
        // The map is stored before creation starts, so it stays set even if creation later fails.
        controller.modoMap = modoMap

        // Initialize MapControl
        MapControl.create(
            mapConfigBuilder
                .setShowFloorSelector(true)
                .build(), MapControlReadyHandler(scope, controller, modoMap)
        )
    }
}
