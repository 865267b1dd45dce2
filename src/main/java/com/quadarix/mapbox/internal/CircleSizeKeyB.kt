package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Key of the 'circleSize' property.
 */
internal object CircleSizeKeyB : (MapConfig.Builder) -> Unit {
    /**
     * Pushes the key "circleSize" for the zoom-1 stop.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.literal("circleSize")
    }
}
