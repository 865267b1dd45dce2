/*
 * Wraps a downstream collector and forwards only camera values of the Stop type, so updates from a
 * moving camera never reach it.
 */
package com.welbemex.mapspeople.search

import com.welbemex.mapspeople.map.MapViewState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only idle (Stop) camera states. Null and all other states are dropped.
 */
internal class CameraStopFilter(private val downstream: FlowCollector<MapViewState.CameraState?>) :
    FlowCollector<MapViewState.CameraState?> {
    override suspend fun emit(value: MapViewState.CameraState?) {
        if (value is MapViewState.CameraState.Stop) {
            // Emits in the caller's coroutine, so the upstream waits until the downstream has
            // handled the value.
            downstream.emit(value)
        }
    }
}
