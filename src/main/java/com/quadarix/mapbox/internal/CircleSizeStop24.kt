package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Zoom stop 24: circleSize scaled by 4.
 */
internal object CircleSizeStop24 : (MapConfig.Builder) -> Unit {
    /**
     * Pushes the stop zoom 24 before its output value.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.literal(24L)
        builder.product(CircleSizeScaleE)
    }
}
