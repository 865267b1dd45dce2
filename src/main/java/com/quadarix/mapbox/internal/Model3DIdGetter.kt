package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Writes the "model3DId" property name into the builder.
 */
internal object Model3DIdGetter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        text("model3DId")
    }
    
    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
