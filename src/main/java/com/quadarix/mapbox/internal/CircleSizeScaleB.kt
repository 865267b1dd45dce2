package com.quadarix.mapbox.internal

import expressions.MapConfig
import kotlin.math.pow

/**
 * Returns the multiplication of the circleSize key and the scale value = 2^-22.
 */
internal object CircleSizeScaleB : (MapConfig.Builder) -> Unit {
    /**
     * At zoom 1 a circleSize of 10 becomes 10 × 2^-22, about 2.4E-6.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.get(CircleSizeKeyB)
        builder.literal(2.0.pow(-22))
    }
}
