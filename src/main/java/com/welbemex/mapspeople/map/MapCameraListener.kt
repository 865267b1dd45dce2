/*
 * Turns map camera events into camera states on the shared view state: movement emits Moving,
 * while idle or a cancelled move emits Stop with the map's bounds at that moment.
 */
package com.welbemex.mapspeople.map

import com.quadarix.core.models.MPCameraEvent
import com.quadarix.core.models.MPCameraEventListener

internal class MapCameraListener(private val viewState: MapViewState) : MPCameraEventListener {
    override fun onCameraEvent(event: MPCameraEvent) {
        // Handle: on move
        when(event) {
            MPCameraEvent.ON_MOVE -> {
                synchronized(viewState) {
                    // tryEmit never suspends, so if the extra buffer is full behind a slow
                    // collector, this state is dropped.
                    viewState.stateFlow.tryEmit(MapViewState.CameraState.Moving)
                }
            }

            // Handle: idle
            MPCameraEvent.IDLE,
            // Handle: cancelled
            MPCameraEvent.MOVE_CANCELLED -> {
                // The bounds are read and emitted under the viewState lock, so no other locked
                // emit can fall between them.
                synchronized(viewState) {
                    val bounds = viewState.modoMap.bounds
                    viewState.stateFlow.tryEmit(MapViewState.CameraState.Stop(bounds))
                }
            }
            // All other events are ignored
            else -> Unit
        }
    }
}
