package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Zoom 24 stop: a scale of 3 gives 12 here.
 */
internal object Stop24: (MapConfig.Expression) -> Unit by ({
    it.literal(24L)
    it.product(Scale24Value)
})
