package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Writes the "iconOpacity" property name into the builder.
 */
internal object IconOpacityGetter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        text("iconOpacity")
    }
    
    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
