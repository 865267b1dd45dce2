package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Zoom 23 stop: a scale of 3 gives 6 here.
 */
internal object Stop23: (MapConfig.Expression) -> Unit by ({
    it.literal(23L)
    it.product(Scale23Value)
})
