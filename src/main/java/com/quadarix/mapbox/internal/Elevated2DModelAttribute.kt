package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Property key for elevated 2D models; must match feature data spelling.
 */
internal object Elevated2DModelAttribute : (MapConfig.Expression) -> Unit by ({
    it.literal("elevated2DModel")
})
