package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Writes the same "sortKey" text as SortKeyGetter, so the two stay interchangeable.
 */
internal object SortKeyFilter : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        text("sortKey")
    }
    
    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
