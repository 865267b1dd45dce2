// Stand-in for PropertyValue of the Mapbox Maps SDK (not served on Maven Central): a layer
// property value under its style name.
package com.mapbox.maps.extension.style.layers.properties

class PropertyValue<T>(val propertyName: String, val value: T)
