package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Writes the "labelGraphicId" property name into the builder.
 */
internal object LabelGraphicIdGetter : (MapConfig.FilterBuilder) -> Unit {

    private fun MapConfig.FilterBuilder.configure() {
        text("labelGraphicId")
    }
    
    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
