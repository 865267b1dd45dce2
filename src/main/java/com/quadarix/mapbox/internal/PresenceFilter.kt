package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Builds a filter that compares the PresenceGetter operand with the boolean true.
 */
internal object PresenceFilter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() = this.apply {
        operand(PresenceGetter)
        // Compares against the boolean true, not the string "true".
        value(true)
    }
    
    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
