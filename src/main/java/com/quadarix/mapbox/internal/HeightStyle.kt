package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Key of the 'height' property.
 */
internal object HeightStyle : (MapConfig.Builder) -> Unit {
    /**
     * Pushes the key "height" as a literal; renaming it here breaks every lookup built on this
     * object.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.literal("height")
    }
}
