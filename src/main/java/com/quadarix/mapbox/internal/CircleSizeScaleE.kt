package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Returns the multiplication of the circleSize key and the scale value = 4.
 */
internal object CircleSizeScaleE : (MapConfig.Builder) -> Unit {
    /**
     * Factor 4 is two doublings over zoom 22, e.g. 10 becomes 40.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.get(CircleSizeKeyE)
        builder.literal(4L)
    }
}
