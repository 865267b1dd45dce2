package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Writes the "labelType" property name; LabelTypeKeyGetter writes the same text.
 */
internal object LabelTypeGetter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        text("labelType")
    }
    
    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
