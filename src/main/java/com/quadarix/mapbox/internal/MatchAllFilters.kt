package com.quadarix.mapbox.internal

import expressions.MapConfig

/**
 * Function object applied to a FilterBuilder; both BaseFilter and PresenceFilter are added, in
 * that order.
 */
internal object MatchAllFilters : (MapConfig.FilterBuilder) -> Unit {
    private fun MapConfig.FilterBuilder.configure() {
        // BaseFilter is applied before PresenceFilter, so any code that depends on filter order
        // sees it first.
        filter(BaseFilter)
        filter(PresenceFilter)
    }

    override fun invoke(builder: MapConfig.FilterBuilder) {
        builder.configure()
    }
}
