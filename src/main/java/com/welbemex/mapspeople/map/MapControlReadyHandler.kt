package com.welbemex.mapspeople.map

import com.quadarix.core.MPDirectionsRenderer
import com.quadarix.core.MPOnMapClickListener
import com.quadarix.core.OnLocationSelectedListener
import com.quadarix.core.OnVenueFoundAtCameraTargetListener
import com.quadarix.core.MapControl
import com.quadarix.core.QuadaRix
import com.quadarix.core.OnMapControlReadyListener
import com.quadarix.core.errors.MIError
import com.welbemex.mapspeople.map.MapComponents.MapInitState
import com.welbemex.mapspeople.map.abstraction.MapController
import kotlinx.coroutines.CoroutineScope
import logging.logSecondary

internal class MapControlReadyHandler(
    private val scope: CoroutineScope,
    private val controller: MapComponents,
    private val modoMap: MapController
) : OnMapControlReadyListener {
    /**
     * Either error or mapControl is expected; error wins if both are set.
     */
    override fun onMapControlReady(mapControl: MapControl?, error: MIError?) {
        // Error creating MapControl instance, send an error to all clients
        if (error != null) {
            val code = error.code
            val status = error.status
            val message = error.message
            scope.logSecondary("Error creating MapControl, code: $code, status: $status, message: $message")
            // tryEmit drops the state if the buffer of 5 is full and a subscriber is slow.
            controller.channel.tryEmit(MapInitState.Error(error))
            return
        }
        // No MapControl instance and no error
        if (mapControl == null) {
            scope.logSecondary("Error creating MapControl: no error but null MapControl")
            // No library error exists here, so one is built with the unknown-error code.
            controller.channel.tryEmit(MapInitState.Error(MIError(MIError.UNKNOWN_ERROR)))
            return
        }

        // Assigned before job completes, so getMapControl never sees an unset field.
        controller.mapControl = mapControl

        // Listen to current venue property change
        val currentVenueChangedHandler = OnVenueFoundAtCameraTargetListener { venue ->
            controller.venueState.value = venue
            // The style named by the setting (style_id): the solution's style of that name, else the
            // venue's, else the venue's first; with no name the style stays.
            controller.mapStyleIdGetter()?.let { name ->
                (QuadaRix.getMapStyles()?.firstOrNull { it.displayName == name }
                    ?: venue?.mapStyles?.firstOrNull { it.displayName == name }
                    ?: venue?.mapStyles?.firstOrNull())?.let { mapControl.setMapStyle(it) }
            }
        }
        // Set-style listeners replace any previous listener on this MapControl.
        mapControl.setOnCurrentVenueChangedListener(currentVenueChangedHandler)

        // Create directions renderer
        controller.directionsRenderer = MPDirectionsRenderer(mapControl)

        // Get map view state and update it with ModoMap and MapControl references
        val viewState = controller.viewState.value
        viewState.modoMap = modoMap
        // Removal uses a fresh MapCameraListener instance, so it only detaches an older one if the
        // listener type compares equal.
        viewState.mapControl?.removeOnCameraEventListener(MapCameraListener(viewState))
        mapControl.addOnCameraEventListener(MapCameraListener(viewState))
        // Stored after registering so the next call can detach from this MapControl.
        viewState.mapControl = mapControl

        // Listen to location select events
        // Returns false, so the SDK goes on with its own selection.
        val locationSelectionHandler = OnLocationSelectedListener { false }
        mapControl.setOnLocationSelectedListener(locationSelectionHandler)

        // Listen to map clicks
        mapControl.setOnMapClickListener(MPOnMapClickListener { _, _ -> false })


        // Maps indoors isn't ready yet, wait for its ready event
        if (!QuadaRix.isReady()) {
            // Completion of job and the Ready emit are then left to that listener.
            QuadaRix.addOnQuadaRixReadyListener(QuadaRixReadyOnceListener(controller))
            return
        }

        // QuadaRix is ready, send a new ready state
        controller.job.complete()
        // Job completes before Ready is emitted, so collectors reacting to Ready can call the
        // getters without suspending.
        controller.channel.tryEmit(MapInitState.Ready)
    }
}
