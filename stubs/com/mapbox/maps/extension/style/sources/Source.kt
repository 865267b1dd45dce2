// Stand-in for the style sources of the Mapbox Maps SDK (not served on Maven Central).
// Not the real library: a source only keeps its id and what the code sets on it.
package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.MapboxLogger
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.properties.PropertyValue

abstract class Source(val sourceId: String) {
    abstract val type: String

    /** The properties set on the source, by style name. */
    val sourceProperties = HashMap<String, PropertyValue<*>>()
    /** The properties that are set again after a style reload, by style name. */
    val volatileSourceProperties = HashMap<String, PropertyValue<*>>()

    fun setVolatileProperty(property: PropertyValue<*>) {
        volatileSourceProperties[property.propertyName] = property
    }
}

fun Style.addSource(source: Source) {
    if (sources.containsKey(source.sourceId)) MapboxLogger.logE("StyleSourcePlugin", "Source ${source.sourceId} already exists")
    else sources[source.sourceId] = source
}

fun Style.getSource(sourceId: String): Source? = sources[sourceId]

inline fun <reified T : Source> Style.getSourceAs(sourceId: String): T? {
    val source = getSource(sourceId)
    if (source !is T) {
        MapboxLogger.logW("StyleSourcePlugin", "Given sourceId = $sourceId is not requested type in getSourceAs.")
        return null
    }
    return source
}
