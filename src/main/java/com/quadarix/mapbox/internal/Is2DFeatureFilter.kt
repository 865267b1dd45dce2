package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Compares the feature's 2D flag with true.
 */
internal object Is2DFeatureFilter: (MapConfig.Expression) -> Unit by ({
    it.get(Is2DFeatureAttribute)
    it.literal(true)
})
