package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Key of the 'labelHaloWidth' property.
 */
internal object LabelHaloWidthDefaultStyle : (MapConfig.Builder) -> Unit {
    /**
     * Emits the same key as LabelHaloWidthStyle, so both objects read the one 'labelHaloWidth'
     * property.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.literal("labelHaloWidth")
    }
}
