package com.welbemex.mapspeople.urlhandler

import com.welbemex.mapspeople.map.ui.state.MapUiStateController
import kotlinx.coroutines.flow.MutableStateFlow

class SpecialUrlHandler(val specialParamsRepository: UrlRouteTable, val mapItemSelectionRenviTroParser: UrlHandlerSet, val mapUiStateChanger: MapUiStateController) {

    val mutableUiFlag = MutableStateFlow(false)
    /**
     * Exposes the same MutableStateFlow instance, so holders of uiFlag can also write to it.
     */
    val uiFlag = mutableUiFlag


}
