package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Same model2DScale key, read by the zoom-25 multiplier below.
 */
internal object Scale25Attribute: (MapConfig.Expression) -> Unit by ({
    it.literal("model2DScale")
})
