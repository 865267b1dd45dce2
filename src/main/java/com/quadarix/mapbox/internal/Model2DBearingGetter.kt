package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Writes the "model2DBearing" property name into the builder.
 */
internal object Model2DBearingGetter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        text("model2DBearing")
    }
    
    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
