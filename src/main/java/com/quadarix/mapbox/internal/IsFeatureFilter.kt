package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Builds a filter that compares the IsFeatureGetter operand with the boolean true.
 */
internal object IsFeatureFilter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() = this.apply {
        operand(IsFeatureGetter)
        value(true)
    }
    
    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
