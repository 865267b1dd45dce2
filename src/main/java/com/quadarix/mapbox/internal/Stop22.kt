package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Zoom 22 stop: output is model2DScale times 1, the base size.
 */
internal object Stop22: (MapConfig.Expression) -> Unit by ({
    it.literal(22L)
    it.product(Scale22Value)
})
