package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Writes the "model3DScale" property name into the builder.
 */
internal object Model3DScaleGetter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        text("model3DScale")
    }
    
    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
