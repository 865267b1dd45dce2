/*
 * Applies incremental feature changes to the existing "MIGeoJsonSource" instead of replacing all
 * its data. invoke gets the style from the renderer's map provider and hands it with both lists to
 * updateFeatures. Apart from a warning nothing happens when that id holds no GeoJsonSource, so the
 * source must already exist, as SetGeoJsonSourceCoroutine creates it.
 */
package com.quadarix.mapbox.internal

import com.mapbox.geojson.Feature
import com.mapbox.maps.MapboxLogger
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import kotlinx.coroutines.CoroutineScope

/**
 * Removes and adds features on the QuadaRix GeoJSON source.
 */
internal class UpdateGeoJsonFeaturesCoroutine(private val renderer: MapRenderer, private val removedFeatures: List<*>?, private val addedFeatures: List<*>) {
    // Side effect in coroutine.
    suspend fun CoroutineScope.invoke() {
        renderer.mapProvider.getStyle { updateFeatures(removedFeatures, addedFeatures, it) }
    }

    companion object {
        private fun updateFeatures(removedFeatures: List<*>?, addedFeatures: List<*>, style: Style) {
            val source = style.getSource("MIGeoJsonSource")
            val geoJsonSource = if (source is GeoJsonSource) source else {
                MapboxLogger.logW(
                    "StyleSourcePlugin",
                    "Given sourceId = MIGeoJsonSource is not requested type in getSourceAs."
                )
                null
            }
            if (geoJsonSource != null) {
                // Null or empty removal lists skip the call; removals run before additions.
                if (!removedFeatures.isNullOrEmpty()) {
                    // Every removed entry must be a String feature id, or the cast throws
                    // ClassCastException.
                    geoJsonSource.removeGeoJSONSourceFeatures("", removedFeatures.map { it as String })
                }
                if (addedFeatures.isNotEmpty()) {
                    // Every added entry must be a Feature, or the cast throws.
                    geoJsonSource.addGeoJSONSourceFeatures("", addedFeatures.map { it as Feature })
                }
            }
        }
    }
}
