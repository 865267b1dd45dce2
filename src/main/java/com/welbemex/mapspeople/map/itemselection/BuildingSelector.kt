/*
 * Turns a selection config into a building and hands it to the map selection handler with the
 * config's initial zoom. A building id takes precedence over a location object. A lookup that
 * finds nothing is logged, and no selection happens.
 */
package com.welbemex.mapspeople.map.itemselection

import com.quadarix.core.MPBuilding
import com.welbemex.mapspeople.map.MapItemSelectionConfig
import com.welbemex.mapspeople.map.QuadaRixRepository
import com.welbemex.mapspeople.map.ui.MapSelectionHandler
import app.map.isBuilding
import logging.logPrimary

internal class BuildingSelector(
    val buildingNameResolver: suspend (String, String?) -> MPBuilding?,
    val quadaRixRepository: QuadaRixRepository,
    val mapViewUi: MapSelectionHandler
) : ItemSelector {
    override suspend fun select(config: MapItemSelectionConfig) {
        val building = when {
            config.buildingId != null -> buildingNameResolver(config.buildingId, config.venueId) as MPBuilding?
            config.location != null -> {
                // This branch is reached only when buildingId is null. A non-building location
                // throws here, which matches what isSelectable rejects.
                if (!config.location.isBuilding()) throw IllegalArgumentException()
                quadaRixRepository.getBuildingById(config.location.locationId)
            }
            else -> throw Exception()
        }
        // A missing building is not treated as an error: select logs the config and returns
        // without touching the map.
        if (building == null) {
            logPrimary("Building not found for MapItemSelectionConfig: $config")
            return
        }
        mapViewUi.selectBuilding(building, config.initialZoomLevel)
    }

    override fun isSelectable(config: MapItemSelectionConfig) =
        config.buildingId != null ||
                (config.location != null && config.location.isBuilding())

}
