package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Compares the feature's polygon flag with true.
 */
internal object IsPolygonFilter : (MapConfig.Expression) -> Unit by ({
    it.get(IsPolygonAttribute)
    it.literal(true)
})
