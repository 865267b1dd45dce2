package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Writes the "model3DRotation" property name into the builder.
 */
internal object Model3DRotationGetter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        text("model3DRotation")
    }
    
    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
