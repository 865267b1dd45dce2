package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Key of the 'labelType' property.
 */
internal object LabelTypeKey : (MapConfig.Builder) -> Unit {
    /**
     * Pushes the key "labelType", read by FlatLabelTypeMatch.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.literal("labelType")
    }
}
