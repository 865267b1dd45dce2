package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Zoom stop 23: circleSize scaled by 2.
 */
internal object CircleSizeStop23 : (MapConfig.Builder) -> Unit {
    /**
     * Pushes the stop zoom 23 before its output value.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.literal(23L)
        builder.product(CircleSizeScaleD)
    }
}
