package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Writes the "hasMarker" property name into the builder.
 */
internal object HasMarkerGetter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        text("hasMarker")
    }
    
    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
