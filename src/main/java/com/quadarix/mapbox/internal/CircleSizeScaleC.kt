package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Returns the multiplication of the circleSize key and the scale value = 1.
 */
internal object CircleSizeScaleC : (MapConfig.Builder) -> Unit {
    /**
     * Factor 1 keeps circleSize unchanged at zoom 22.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.get(CircleSizeKeyC)
        builder.literal(1L)
    }
}
