// Stand-in for the generated layer types of the Mapbox Maps SDK (not served on Maven Central).
// Not the real library: each setter keeps the value under its style property name.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin

class LineLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override val type = "line"

    /**
     * The colour int is stored as given; the SDK turns it into an rgba colour before setting it.
     */
    fun lineColor(color: Int) = apply { properties["line-color"] = color }
    fun lineWidth(width: Double) = apply { properties["line-width"] = width }
    fun lineCap(cap: LineCap) = apply { properties["line-cap"] = cap.value }
    fun lineJoin(join: LineJoin) = apply { properties["line-join"] = join.value }
}

class FillExtrusionLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override val type = "fill-extrusion"

    fun fillExtrusionOpacity(opacity: Double) = apply { properties["fill-extrusion-opacity"] = opacity }
}

/**
 * This layer and the ones below have no property setters, unlike the SDK's layers of these types.
 */
class CircleLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override val type = "circle"
}

class SymbolLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override val type = "symbol"
}

class FillLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override val type = "fill"
}

class ModelLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override val type = "model"
}

class RasterLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override val type = "raster"
}
