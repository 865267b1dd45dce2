package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Key of the 'labelHaloColor' property.
 */
internal object LabelHaloColorStyle : (MapConfig.Builder) -> Unit {
    /**
     * Pushes the key "labelHaloColor"; LabelHaloColorKey emits the same string.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.literal("labelHaloColor")
    }
}
