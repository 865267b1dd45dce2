package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Property key naming which image a feature uses as its icon.
 */
internal object IconIdAttribute: (MapConfig.Expression) -> Unit by ({
    it.literal("iconId")
})
