/*
 * Holds the map control and map references and exposes camera states as a hot flow. Producers
 * tryEmit into stateFlow, and each collector sees only the states emitted after it starts, because
 * nothing is replayed.
 */
package com.welbemex.mapspeople.map

import com.quadarix.core.MapControl
import com.quadarix.core.models.MPLatLngBounds
import com.welbemex.mapspeople.map.abstraction.MapController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Emits the camera state of the map
 */
internal class MapViewState : Flow<MapViewState.CameraState> {
    internal var mapControl: MapControl? = null
    /**
     * Reading this before it is assigned throws.
     */
    internal lateinit var modoMap: MapController

    sealed class CameraState {
        object Moving : CameraState()
        data class Stop(val visibleArea: MPLatLngBounds) : CameraState()
    }
    // map state -> current camera position
    internal val stateFlow = MutableSharedFlow<CameraState>(extraBufferCapacity = 5)
    /**
     * The read-only view lets collectors subscribe without being able to emit.
     */
    private val state: Flow<CameraState> = stateFlow.asSharedFlow()
    override suspend fun collect(collector: FlowCollector<CameraState>) = state.collect(collector)
}
