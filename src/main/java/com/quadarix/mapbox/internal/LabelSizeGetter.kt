package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Writes the "labelSize" property name into the builder.
 */
internal object LabelSizeGetter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        text("labelSize")
    }
    
    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
