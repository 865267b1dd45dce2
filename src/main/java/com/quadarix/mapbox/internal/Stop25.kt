package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Zoom 25 stop: a scale of 3 gives 24 here.
 */
internal object Stop25: (MapConfig.Expression) -> Unit by ({
    it.literal(25L)
    it.product(Scale25Value)
})
