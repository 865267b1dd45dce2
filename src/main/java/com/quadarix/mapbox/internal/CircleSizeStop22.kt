package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Zoom stop 22: circleSize scaled by 1.
 */
internal object CircleSizeStop22 : (MapConfig.Builder) -> Unit {
    /**
     * Zoom 22 is the stop where circleSize is used as given.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.literal(22L)
        builder.product(CircleSizeScaleC)
    }
}
