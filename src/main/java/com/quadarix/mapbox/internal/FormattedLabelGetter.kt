package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Writes the "formattedLabel" property name into the builder.
 */
internal object FormattedLabelGetter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        text("formattedLabel")
    }

    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
