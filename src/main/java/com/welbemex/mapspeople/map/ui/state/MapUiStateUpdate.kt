/*
 * Builds an item-detail state for one selected item and swaps it into the owner's stack. isPrimary
 * is true when the stack already holds any state.
 */
package com.welbemex.mapspeople.map.ui.state

import app.dependencies.MenuItemMapper
import com.welbemex.mapspeople.dependencies.ItemSelectionDependencyFactory
import com.welbemex.mapspeople.map.MapItemSelectionConfig

class MapUiStateUpdate(
    private val owner: MapUiStateController,
    private val mapItem: MapItemSelectionConfig,
    private val callback: (() -> Unit),
) {
    suspend operator fun invoke() {
        val stack = owner.mapUiStates
        val isPrimary = stack.mapUiStatesView.isNotEmpty()
        val menuItemMapper = MenuItemMapper(owner, 1)
        val itemSelectionDependencyFactory = ItemSelectionDependencyFactory(owner, 2)
        val nextState = owner.selectedItemStateFactory.invoke(
            mapItem,
            isPrimary,
            menuItemMapper,
            itemSelectionDependencyFactory
        ) as BottomSheetItemDetailController
        // With popCount 1, replaceStates removes size minus 1 states and then adds nextState. For
        // example, a stack of 3 loses 2 and ends at 2. An empty stack gives repeat(-1), which runs
        // zero times, so nextState becomes the only entry.
        stack.replaceStates(
            nextState,
            1,
            callback,
        )
    }
}
