package com.welbemex.mapspeople.map.ui.state

class ReplaceMapUiState(
    private val previousState: MapStateController?,
    private val newState: MapStateController,
    private val onDone: (() -> Unit)?,
) {
    /**
     * Exit the old state first, then enter the new state, then notify.
     */
    suspend operator fun invoke() {
        previousState?.onExit()
        newState.onEnter()
        onDone?.invoke()
    }
}
