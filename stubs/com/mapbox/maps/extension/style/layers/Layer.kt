// Stand-in for the style layers of the Mapbox Maps SDK (not served on Maven Central). Not the
// real library: a layer keeps its id, source and the properties that the code sets, by their
// style names, so that they can be read back; nothing draws them.
package com.mapbox.maps.extension.style.layers

import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapboxLogger
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.properties.PropertyValue
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

abstract class Layer(val layerId: String, val sourceId: String?) {
    abstract val type: String

    /** Property values by style name, e.g. "line-width" to 8.0. */
    val properties = LinkedHashMap<String, Any?>()

    fun visibility(visibility: Visibility) = apply { properties["visibility"] = visibility.value }

    fun setProperty(value: PropertyValue<*>) {
        properties[value.propertyName] = (value.value as? Visibility)?.value ?: value.value
    }

    val visibility get() = properties["visibility"]?.let { v -> Visibility.values().first { it.value == v } }
}

fun Style.getLayer(layerId: String): Layer? = layers.firstOrNull { it.layerId == layerId }

inline fun <reified T : Layer> Style.getLayerAs(layerId: String): T? = getLayer(layerId) as? T

fun Style.addLayer(layer: Layer) = addLayerAt(layer, null)

fun Style.addPersistentLayer(layer: Layer, position: LayerPosition? = null) = addLayerAt(layer, position)

private fun Style.addLayerAt(layer: Layer, position: LayerPosition?) {
    if (getLayer(layer.layerId) != null) {
        MapboxLogger.logE("StyleLayerPlugin", "Layer ${layer.layerId} already exists")
        return
    }
    val above = position?.above?.let { id -> layers.indexOfFirst { it.layerId == id } } ?: -1
    val below = position?.below?.let { id -> layers.indexOfFirst { it.layerId == id } } ?: -1
    val index = when {
        above >= 0 -> above + 1
        below >= 0 -> below
        position?.at != null -> position.at.coerceIn(0, layers.size)
        else -> layers.size
    }
    layers.add(index, layer)
}
