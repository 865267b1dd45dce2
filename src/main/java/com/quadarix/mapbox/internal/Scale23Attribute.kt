package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Same property key as Scale22Attribute; renaming one requires renaming all four.
 */
internal object Scale23Attribute : (MapConfig.Expression) -> Unit by ({
    it.literal("model2DScale")
})
