package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Names the feature property read by Scale22Value; must match the property key.
 */
internal object Scale22Attribute: (MapConfig.Expression) -> Unit by ({
    it.literal("model2DScale")
})
