package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Key of the 'labelMaxWidth' property.
 */
internal object LabelMaxWidthKey : (MapConfig.Builder) -> Unit {
    /**
     * Pushes the key "labelMaxWidth", the input of MaxWidthByZoomMatch.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.literal("labelMaxWidth")
    }
}
