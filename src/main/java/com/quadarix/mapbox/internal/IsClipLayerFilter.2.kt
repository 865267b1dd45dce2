package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Compares the feature's clip layer flag with true.
 */
internal object IsClipLayerFilter : (MapConfig.Expression) -> Unit by ({
    it.get(IsClipLayerAttribute)
    it.literal(true)
})
