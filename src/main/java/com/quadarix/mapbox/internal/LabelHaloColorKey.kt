package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Pushes the key "labelHaloColor", the same string as LabelHaloColorStyle.
 */
internal object LabelHaloColorKey : (MapConfig.Builder) -> Unit {
    override fun invoke(builder: MapConfig.Builder) {
        builder.literal("labelHaloColor")
    }
}
