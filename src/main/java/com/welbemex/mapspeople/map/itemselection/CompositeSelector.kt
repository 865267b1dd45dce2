/*
 * Passes each selection to the first listed selector that accepts the config, so the order of the
 * list sets priority when several selectors match.
 */
package com.welbemex.mapspeople.map.itemselection

import com.welbemex.mapspeople.map.MapItemSelectionConfig

internal class CompositeSelector(
    val selectors: List<ItemSelector>
) : ItemSelector {
    override suspend fun select(config: MapItemSelectionConfig) {
        // If no selector matches, select does nothing.
        val selector = selectors.firstOrNull { it.isSelectable(config) }
        selector?.select(config)
    }

    override fun isSelectable(config: MapItemSelectionConfig) =
        selectors.any { it.isSelectable(config) }
}
