package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Builds a filter that compares the HasMarkerGetter operand with the boolean true.
 */
internal object HasMarkerFilter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() = this.apply {
        operand(HasMarkerGetter)
        value(true)
    }
    
    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
