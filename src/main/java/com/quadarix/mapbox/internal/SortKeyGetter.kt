package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Writes the "sortKey" property name into the builder; SortKeyFilter writes the same text.
 */
internal object SortKeyGetter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        text("sortKey")
    }
    
    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
