package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Returns the multiplication of the circleSize key and the scale value = 2.
 */
internal object CircleSizeScaleD : (MapConfig.Builder) -> Unit {
    /**
     * Factor 2 is one doubling over zoom 22, e.g. 10 becomes 20.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.get(CircleSizeKeyD)
        builder.literal(2L)
    }
}
