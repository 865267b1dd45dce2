package com.quadarix.mapbox.internal

import m4.MapConfig

/**
 * Property key for label opacity; must match the feature property name.
 */
internal object LabelOpacityAttribute: (MapConfig.Expression) -> Unit by ({
    it.literal("labelOpacity")
})
