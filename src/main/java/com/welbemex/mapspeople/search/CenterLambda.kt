/*
 * Turns the lazily created map view state into a flow of centres by wrapping the collector in
 * CameraStopFilter.
 */
package com.welbemex.mapspeople.search

import com.quadarix.core.models.MPLatLng
import com.welbemex.mapspeople.map.MapViewState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The map's centre each time the camera comes to rest: the view state's Stop states (through
 * CameraStopFilter) as the centre of their visible area. Like the view state, it only sees the
 * camera states emitted after collecting starts.
 */
internal class CenterLambda(private val viewState: Lazy<MapViewState>, val kind: Int) : Flow<MPLatLng> {
    /**
     * The view state is created on the first collect, not on construction; the cast always
     * succeeds because CameraStopFilter lets only Stop values through.
     */
    override suspend fun collect(collector: FlowCollector<MPLatLng>) =
        viewState.value.collect(CameraStopFilter { collector.emit((it as MapViewState.CameraState.Stop).visibleArea.center) })
}
