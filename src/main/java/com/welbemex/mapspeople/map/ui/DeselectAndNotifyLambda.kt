/*
 * Callable that clears the map control's selection and then resumes the suspended caller, so the
 * caller continues only after the deselect call has returned.
 */
package com.welbemex.mapspeople.map.ui

import com.quadarix.core.MapControl
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Clears the map's selection, then resumes the waiting deselectLocation. */
internal class DeselectAndNotifyLambda(
    private val mapControl: MapControl,
    private val owner: MapSelectionHandler,
    private val continuation: Continuation<Unit>,
) {
    operator fun invoke() {
        mapControl.deSelectLocation()
        continuation.resume(Unit)
    }
}
