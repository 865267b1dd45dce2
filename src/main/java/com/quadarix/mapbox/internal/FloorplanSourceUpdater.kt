/*
 * Keeps a GeoJSON source with id floorplanSource in the map style in step with a given GeoJSON
 * string. The instance method gets the style through the renderer's map provider, while the
 * companion function takes a style directly. Both feed one private routine that creates the source
 * on first use and afterwards replaces its data.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs

/**
 * Handles building and applying the floorplan GeoJSON source.
 */
internal class FloorplanSourceUpdater(
    private val renderer: MapRenderer,
    private val geoJson: String,
) {
    fun updateStyle() = renderer.mapProvider.getStyle {
        updateFloorplanSource(geoJson, it)
    }

    companion object {
        /** Applies the floorplan source update to the given style. */
        fun applyFloorplanSource(style: Style, geoJson: String) {
            updateFloorplanSource(geoJson, style)
        }
        private fun updateFloorplanSource(geoJson: String, style: Style) {
            // Creation or update is chosen by looking up the source id, so repeated calls swap the
            // data instead of adding a second source with the same id.
            var renderSource = style.getSourceAs<GeoJsonSource>("floorplanSource")
            if (renderSource == null) {
                val source = geoJsonSource("floorplanSource", FloorplanGeoJsonSourceInit(geoJson))
                style.addSource(source)
            } else {
                renderSource = style.getSourceAs("floorplanSource")
                renderSource?.let {
                    it.data(geoJson)
                }
            }
        }
    }

    private class FloorplanGeoJsonSourceInit(private val geoJson: String) :
        (GeoJsonSource.Builder) -> Unit {
        override fun invoke(builder: GeoJsonSource.Builder) {
            builder.data(geoJson)
            builder.generateId()
        }
    }
}
