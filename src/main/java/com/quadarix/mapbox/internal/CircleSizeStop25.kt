package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Zoom stop 25: circleSize scaled by 8.
 */
internal object CircleSizeStop25 : (MapConfig.Builder) -> Unit {
    /**
     * Pushes the stop zoom 25 before its output value.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.literal(25L)
        builder.product(CircleSizeScaleF)
    }
}
