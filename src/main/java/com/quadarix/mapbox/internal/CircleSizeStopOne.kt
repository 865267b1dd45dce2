package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Zoom stop 1: circleSize scaled by 2^-22.
 */
internal object CircleSizeStopOne : (MapConfig.Builder) -> Unit {
    /**
     * The stop zoom is pushed before its output value.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.literal(1L)
        builder.product(CircleSizeScaleB)
    }
}
