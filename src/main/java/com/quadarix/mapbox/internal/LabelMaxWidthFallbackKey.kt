package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Key of the 'labelMaxWidth' property, used as the fallback of the match.
 */
internal object LabelMaxWidthFallbackKey : (MapConfig.Builder) -> Unit {
    /**
     * Same key as LabelMaxWidthKey, so any width other than 0.0 is returned unchanged.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.literal("labelMaxWidth")
    }
}
