package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Writes the "model2DImageId" property name into the builder.
 */
internal object ModelImageIdGetter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        text("model2DImageId")
    }

    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
