/*
 * Drives which UI state is on top of the map's state stack. showSearch pushes a new search state
 * directly. showMapItem launches MapUiStateUpdate, which replaces the stack's upper states with an
 * item-detail state, unless the current top detail already matches the item.
 * bottomSheetStateHolder is lateinit and must be assigned before it is read.
 */
package com.welbemex.mapspeople.map.ui.state

import logging.logPrimary
import com.welbemex.mapspeople.dependencies.AppDependencies.MapItemUiStateFactory
import com.welbemex.mapspeople.dependencies.AppDependencies.MapStateBuilderFunction
import com.welbemex.mapspeople.dependencies.AppDependencies.RoutingStateFactory
import com.welbemex.mapspeople.dependencies.AppDependencies.UiStateFactory
import com.welbemex.mapspeople.map.MapItemSelectionConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MapUiStateController(
    val coroutineScope: CoroutineScope,
    val mapUiStates: MapUiStateStack,
    val selectedItemStateFactory: MapStateBuilderFunction,
    val searchStateFactory: UiStateFactory,
    val routePlanningStateFactory: MapItemUiStateFactory,
    val routeStateFactory: RoutingStateFactory,
) {
    /** The sheet that the item detail's collapse acts on; set when the activity attaches its sheet. */
    lateinit var bottomSheetStateHolder: BottomSheetStateHolder

    /** Shows search: a new state from the search state factory on top of the stack. */
    fun showSearch() {
        logPrimary("showSearch()")
        // The cast throws ClassCastException if the factory returns something that is not a
        // MapStateController.
        mapUiStates.pushState(searchStateFactory.invoke() as MapStateController)
    }

    fun showMapItem(mapItem: MapItemSelectionConfig, viewBinding: () -> Unit) {
        logPrimary("showMapItem() $mapItem")
        // matches receives null when the stack is empty or when its top is not a
        // BottomSheetItemDetailController.
        val isAleadyRunning = mapItem.matches(
            (mapUiStates.mapUiStatesView.lastOrNull() as? BottomSheetItemDetailController)
                ?.mapItemSelectionConfig
        )
        if (!isAleadyRunning) {
            coroutineScope.launch {
                // viewBinding becomes the replace callback, so it runs only after the new detail
                // state has entered.
                MapUiStateUpdate(this@MapUiStateController, mapItem, viewBinding,).invoke()
            }
        }
    }


}
