package com.welbemex.mapspeople.map.ui.state

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes the waiting coroutine only after the state has entered.
 */
class MapUiStateResumer(
    private val mapUiState: MapStateController,
    private val resultHolder: Continuation<Unit>,
) {
    suspend operator fun invoke() {
        mapUiState.onEnter()
        resultHolder.resume(Unit)
    }
}
