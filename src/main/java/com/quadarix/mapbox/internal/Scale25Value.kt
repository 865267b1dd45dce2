package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Multiplier 8 is the final doubling; beyond zoom 25 output holds here.
 */
internal object Scale25Value: (MapConfig.Expression) -> Unit by ({
    it.get(Scale25Attribute)
    it.literal(8L)
})
