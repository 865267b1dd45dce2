package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Key of the 'labelHaloWidth' property.
 */
internal object LabelHaloWidthStyle : (MapConfig.Builder) -> Unit {
    /**
     * Pushes the property name as a string literal; the feature property must carry exactly this
     * key.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.literal("labelHaloWidth")
    }
}
