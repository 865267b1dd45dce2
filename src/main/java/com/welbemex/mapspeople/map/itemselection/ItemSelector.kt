/*
 * isSelectable checks a config without suspending, and select performs the suspending selection.
 */
package com.welbemex.mapspeople.map.itemselection

import com.welbemex.mapspeople.map.MapItemSelectionConfig

internal interface ItemSelector {
    fun isSelectable(config: MapItemSelectionConfig): Boolean
    suspend fun select(config: MapItemSelectionConfig)
}
