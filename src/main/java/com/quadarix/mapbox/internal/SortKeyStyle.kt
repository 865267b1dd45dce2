package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Key of the 'sortKey' property.
 */
internal object SortKeyStyle : (MapConfig.Builder) -> Unit {
    /**
     * Pushes the key "sortKey" as a literal for a property lookup.
     */
    override fun invoke(builder: MapConfig.Builder) {
        builder.literal("sortKey")
    }
}
