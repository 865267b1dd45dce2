package com.quadarix.mapbox.internal

import I5.E_2
import com.mapbox.maps.MapboxLogger
import com.mapbox.maps.Style
import s4.b
import s4.c_2
import s4.d_2
import map.geojson.b_2

/**
 * Removes and adds features on the QuadaRix GeoJSON source.
 */
internal class UpdateGeoJsonFeaturesCoroutine(private val renderer: MapRenderer, private val removedFeatures: List<*>?, private val addedFeatures: List<*>) {
    // Side effect in coroutine.
    suspend fun E_2.invoke() {
        renderer.mapProvider.getStyle { updateFeatures(removedFeatures, addedFeatures, it) }
    }

    companion object {
        /**
         * Does nothing but log when the source is absent or of another type; removed features may
         * be null.
         */
        private fun updateFeatures(removedFeatures: List<*>?, addedFeatures: List<*>, style: Style) {
            val source = style.b("MIGeoJsonSource")
            val geoJsonSource = if (source is b_2) source else {
                MapboxLogger.logW(
                    "StyleSourcePlugin",
                    "Given sourceId = MIGeoJsonSource is not requested type in getSourceAs."
                )
                null
            }
            if (geoJsonSource != null) {
                with(geoJsonSource) {
                    // Removal is posted before addition on the same handler, so a feature both
                    // removed and re-added ends up present.
                    val handler = h
                    // Removed features
                    if (!removedFeatures.isNullOrEmpty()) {
                        // A null style manager means the style is not loaded; the change is
                        // dropped, not queued.
                        val styleManager = d
                        if (styleManager != null) {
                            handler.value.post(d_2(styleManager, this, "", removedFeatures))
                        } else {
                            MapboxLogger.logW(
                                "GeoJsonSourceUtils",
                                "GeoJsonSource.removeGeoJSONSourceFeatures is ignored. Style is not loaded yet."
                            )
                        }
                    }
                    // An empty added list posts nothing.
                    if (addedFeatures.isNotEmpty()) {
                        val styleManager = d
                        if (styleManager != null) {
                            handler.value.post(c_2(styleManager, this, "", addedFeatures))
                        } else {
                            MapboxLogger.logW(
                                "GeoJsonSourceUtils",
                                "GeoJsonSource.addGeoJSONSourceFeatures is ignored. Style is not loaded yet."
                            )
                        }
                    }
                }
            }
        }
    }
}
