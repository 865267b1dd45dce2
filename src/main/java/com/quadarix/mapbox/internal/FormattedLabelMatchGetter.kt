package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Writes the same "formattedLabel" text as FormattedLabelGetter.
 */
internal object FormattedLabelMatchGetter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        text("formattedLabel")
    }

    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
