package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Reads model2DScale and multiplies it by 1 for zoom 22.
 */
internal object Scale22Value: (MapConfig.Expression) -> Unit by ({
    it.get(Scale22Attribute)
    it.literal(1L)
})
