package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Base-two exponential interpolation of zoom stops.
 */
internal object ExponentialBaseTwo : (MapConfig.Builder) -> Unit {
    /**
     * Pushes base 2 as a Long, so each zoom level doubles the interpolated value.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.literal(2L)
    }
}
