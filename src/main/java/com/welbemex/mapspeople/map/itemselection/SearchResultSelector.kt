/*
 * Finds a location by searching on a custom property name and value, then selects it through the
 * wrapped LocationSelector. The search results are filtered again, so only an exact property match
 * counts. A failed search or a missing match is logged, and nothing is selected.
 */
package com.welbemex.mapspeople.map.itemselection

import com.quadarix.core.MPLocation
import com.welbemex.mapspeople.map.MapItemSelectionConfig
import com.welbemex.mapspeople.search.LocationSearcher
import app.map.getField
import logging.logPrimary

internal class SearchResultSelector(
    val searchMapService: LocationSearcher,
    val locationSelector: LocationSelector
) : ItemSelector {
    override suspend fun select(config: MapItemSelectionConfig) {
        val location = findLocation(config)
        if (location != null) {
            // The new config carries only the found location and the zoom. This makes
            // LocationSelector take its direct-location branch and skip a second lookup, and the
            // original ids are dropped.
            locationSelector.select(MapItemSelectionConfig(location = location, initialZoomLevel = config.initialZoomLevel))
        } else {
            logPrimary("Location not found for MapItemSelectionConfig: $config")
        }
    }

    override fun isSelectable(config: MapItemSelectionConfig) =
        config.customPropertyName != null && config.customPropertyValue != null

    suspend fun findLocation(config: MapItemSelectionConfig): MPLocation? {
        // This repeats the isSelectable check, so calling findLocation directly with either value
        // missing throws.
        if (config.customPropertyName == null || config.customPropertyValue == null)
            throw Exception()

        val result = searchMapService.search(
            LocationSearcher.SearchCriteria(
                customProperty =
                LocationSearcher.SearchCriteria.CustomProperty(
                    config.customPropertyName,
                    config.customPropertyValue
                )
            )
        )
        // Any result other than SearchSuccess counts as no match. Among the hits, the first one
        // whose field equals the value wins: for name "roomNo" and value "101", a hit whose roomNo
        // is "1010" is skipped.
        val location = if (result is LocationSearcher.SearchResult.SearchSuccess) {
            result.results.firstOrNull {
                it.getField(config.customPropertyName)
                    ?.value == config.customPropertyValue
            }
        } else null
        return location
    }
}
