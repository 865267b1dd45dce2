/*
 * Selects an ordinary location on the map. The location is either looked up by locationId, with
 * buildingId and venueId passed along, or taken straight from the config. isSelectable leaves
 * building and venue locations to other selectors. A found location reaches the map only after a
 * 250 ms delay.
 */
package com.welbemex.mapspeople.map.itemselection

import com.quadarix.core.MPLocation
import com.welbemex.mapspeople.map.MapItemSelectionConfig
import com.welbemex.mapspeople.map.ui.MapSelectionHandler
import app.map.isBuilding
import app.map.isVenue
import kotlinx.coroutines.delay
import logging.logPrimary

internal class LocationSelector(
    val locationLookup: suspend (String, String?, String?) -> MPLocation?,
    val mapViewUi: MapSelectionHandler
) : ItemSelector {
    override suspend fun select(config: MapItemSelectionConfig) {
        val location = when {
            config.locationId != null -> locationLookup(config.locationId, config.buildingId, config.venueId)
            // A location given directly is used as is, even if it is a building or venue, because
            // only isSelectable filters those out.
            config.location != null -> config.location
            else -> throw Exception()
        }
        if (location == null) {
            logPrimary("Location not found for MapItemSelectionConfig: $config")
            return
        }
        selectAfterDelay(location, config.initialZoomLevel)
    }

    // Waits a short moment before passing the location on to the map.
    suspend fun selectAfterDelay(location: MPLocation, initialZoomLevel: Float?) {
        // delay suspends instead of blocking the thread. If the calling coroutine is cancelled
        // during the wait, the location is never selected.
        delay(250)
        mapViewUi.selectLocation(location, initialZoomLevel)
    }

    override fun isSelectable(config: MapItemSelectionConfig) =
        config.locationId != null ||
                (config.location != null && !config.location.isBuilding() && !config.location.isVenue())

}
