package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Compares the feature's 3D flag with true.
 */
internal object Is3DFeatureFilter : (MapConfig.Expression) -> Unit by ({
    it.get(Is3DFeatureAttribute)
    it.literal(true)
})
