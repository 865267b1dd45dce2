package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Writes the "labelType" property name into the builder.
 */
internal object LabelTypeKeyGetter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        text("labelType")
    }
    
    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
