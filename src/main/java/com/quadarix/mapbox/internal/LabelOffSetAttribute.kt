package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Property key for label offset; spelling "labelOffSet" must match feature data.
 */
internal object LabelOffSetAttribute: (MapConfig.Expression) -> Unit by ({
    it.literal("labelOffSet")
})
