package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Writes the "hasCollision" property name into the builder.
 */
internal object HasCollisionGetter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        text("hasCollision")
    }

    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
