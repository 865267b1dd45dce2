/*
 * Connects an MPCameraEventListener to a Mapbox map, and does nothing when the listener is null.
 * When a move gesture begins, the listener gets ON_CAMERA_MOVE_STARTED directly. Each camera
 * change instead cancels the previous coroutine and launches a new CameraIdleDelayCoroutine on the
 * main dispatcher with the same listener. The gesture listener and the camera subscription are
 * both skipped when mapboxMap is null.
 */
package com.quadarix.mapbox.internal

import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.maps.plugin.animation.camera
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.gesturesPlugin
import com.quadarix.core.models.MPCameraEvent
import com.quadarix.core.models.MPCameraEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun MapProvider.applyCameraEventListener(cameraEventListener: MPCameraEventListener?) {
    cameraEventListener?.let {
        this.mapboxMap?.gesturesPlugin {
            addOnMoveListener(object : OnMoveListener {
                override fun onMoveBegin(detector: MoveGestureDetector) {
                    cameraEventListener.onCameraEvent(MPCameraEvent.ON_CAMERA_MOVE_STARTED)
                }

                // Returning false does not consume the move.
                override fun onMove(detector: MoveGestureDetector): Boolean = false

                override fun onMoveEnd(detector: MoveGestureDetector) {}
            })
        }
        this.mapView.camera.addCameraZoomChangeListener { }
        val mapboxMap = this.mapboxMap
        if (mapboxMap != null) {
            // This holds the most recently launched job, so the next camera change can cancel it.
            var observeJob: Job? = null
            // Every camera change cancels the pending job and starts a new one
            val loadCameraBounds = {
                observeJob?.cancel()
                observeJob = CoroutineScope(
                    Dispatchers.Main
                ).launch {
                    CameraIdleDelayCoroutine(
                        provider = this@applyCameraEventListener,
                        inner = cameraEventListener,
                    ).run()
                }
            }
            // The returned cancelable is kept in cancelables as a handle to end this subscription.
            this.cancelables.add(mapboxMap.subscribeCameraChanged { loadCameraBounds() })
        }
    }
}
