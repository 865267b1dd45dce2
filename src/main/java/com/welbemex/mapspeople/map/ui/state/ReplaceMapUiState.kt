package com.welbemex.mapspeople.map.ui.state

class ReplaceMapUiState(
    private val previousState: MapStateController?,
    private val newState: MapStateController,
    private val onDone: (() -> Unit)?,
) {
    /**
     * Deactivate first, then ready the new state, then notify.
     */
    suspend operator fun invoke() {
        previousState?.deactivate()
        newState.isReady()
        onDone?.invoke()
    }
}
