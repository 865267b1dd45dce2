package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Builds a filter that compares the HasCollisionGetter operand with the boolean true.
 */
internal object HasCollisionFilter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() = this.apply {
        operand(HasCollisionGetter)
        value(true)
    }

    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
