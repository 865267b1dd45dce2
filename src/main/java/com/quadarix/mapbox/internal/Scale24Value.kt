package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Multiplier 4 keeps the doubling per zoom level: 1, 2, 4, 8.
 */
internal object Scale24Value: (MapConfig.Expression) -> Unit by ({
    it.get(Scale24Attribute)
    it.literal(4L)
})
