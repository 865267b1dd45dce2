package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Writes the "iconPlacement" property name into the builder.
 */
internal object IconPlacementGetter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        text("iconPlacement")
    }
    
    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
