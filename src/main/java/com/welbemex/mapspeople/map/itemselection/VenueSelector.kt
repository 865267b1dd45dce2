/*
 * Turns a config into a venue and asks the map handler to select it with the config's zoom. The
 * venue comes from the resolver when venueId is set, or from the repository for a venue-type
 * location. A missing venue is logged and ignored.
 */
package com.welbemex.mapspeople.map.itemselection

import com.quadarix.core.MPVenue
import com.welbemex.mapspeople.map.MapItemSelectionConfig
import com.welbemex.mapspeople.map.QuadaRixRepository
import com.welbemex.mapspeople.map.ui.MapSelectionHandler
import app.map.isVenue
import logging.logPrimary

internal class VenueSelector(
    val venueNameResolver: suspend (String) -> MPVenue?,
    val quadaRixRepository: QuadaRixRepository,
    val mapViewUi: MapSelectionHandler
) : ItemSelector {
    override suspend fun select(config: MapItemSelectionConfig) {
        val venue = when {
            // venueId is preferred over location when both are set.
            config.venueId != null -> venueNameResolver(config.venueId) as MPVenue?
            config.location != null -> {
                // This matches isSelectable: a location that is not a venue throws instead of
                // being looked up.
                if (!config.location.isVenue()) throw IllegalArgumentException()
                quadaRixRepository.getVenueById(config.location.locationId)
            }
            else -> throw Exception()
        }
        if (venue == null) {
            logPrimary("Venue not found for MapItemSelectionConfig: $config")
            return
        }
        mapViewUi.selectVenue(venue, config.initialZoomLevel)
    }

    override fun isSelectable(config: MapItemSelectionConfig) =
        config.venueId != null || (config.location != null && config.location.isVenue())

}
