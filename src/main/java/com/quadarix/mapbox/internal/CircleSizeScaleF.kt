package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Returns the multiplication of the circleSize key and the scale value = 8.
 */
internal object CircleSizeScaleF : (MapConfig.Builder) -> Unit {
    /**
     * Factor 8 is three doublings over zoom 22, e.g. 10 becomes 80.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.get(CircleSizeKeyF)
        builder.literal(8L)
    }
}
