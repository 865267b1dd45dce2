package com.welbemex.mapspeople.urlhandler

import com.welbemex.mapspeople.map.ui.state.MapUiStateController
import kotlinx.coroutines.flow.MutableStateFlow

class SpecialUrlHandler(val specialParamsRepository: UrlRouteTable, val mapItemSelectionRenviTroParser: UrlHandlerSet, val mapUiStateChanger: MapUiStateController) {

    val mutableUiFlag = MutableStateFlow(false)
    /**
     * Exposes the same MutableStateFlow instance, so holders of uiFlag can also write to it.
     */
    val uiFlag = mutableUiFlag

    /** Runs once the map shows the item that a URL named: raises the flag. */
    fun setGotoConfig() {
        mutableUiFlag.value = true
    }


}
