package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Multiplier 2 doubles the zoom-22 size, one step up.
 */
internal object Scale23Value: (MapConfig.Expression) -> Unit by ({
    it.get(Scale23Attribute)
    it.literal(2L)
})
