/*
 * Creates or refreshes the GeoJSON source with id "MIGeoJsonSource" on the map style. invoke asks
 * the renderer's map provider for the style and passes it with the stored JSON to updateSource,
 * which delegates to ensureGeoJsonSource. That method adds a new source built through
 * GeoJsonSourceDataSetter when no GeoJsonSource is found under the id, and otherwise sets the
 * given JSON on the existing one.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.MapboxLogger
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import kotlinx.coroutines.CoroutineScope

/**
 * Adds the QuadaRix GeoJSON source to the map style, or updates its data if it already exists.
 */
internal class SetGeoJsonSourceCoroutine(private val renderer: MapRenderer, private val json: String) {
    // Side effect in coroutine.
    suspend fun CoroutineScope.invoke() {
        renderer.mapProvider.getStyle { updateSource(it, json) }
    }

    companion object {
        fun updateSource(style: Style, json: String) {
            ensureGeoJsonSource(json, style)
        }

        private fun ensureGeoJsonSource(
            json: String,
            style: Style
        ) {
            val source = style.getSource("MIGeoJsonSource")
            // A source that does not exist yet also takes this branch, so the warning is logged on
            // the first call just before the source is added.
            if (source !is GeoJsonSource) {
                MapboxLogger.logW(
                    "StyleSourcePlugin",
                    "Given sourceId = MIGeoJsonSource is not requested type in getSourceAs."
                )
                style.addSource(geoJsonSource("MIGeoJsonSource", GeoJsonSourceDataSetter(json)))
            } else {
                val current = style.getSource("MIGeoJsonSource")
                val geoJsonSource = if (current is GeoJsonSource) current else {
                    MapboxLogger.logW(
                        "StyleSourcePlugin",
                        "Given sourceId = MIGeoJsonSource is not requested type in getSourceAs."
                    )
                    null
                }
                // Sets the whole data of the existing source to json in one call, unlike the
                // per-feature edits in UpdateGeoJsonFeaturesCoroutine.
                geoJsonSource?.data(json)
            }
        }
    }
}
