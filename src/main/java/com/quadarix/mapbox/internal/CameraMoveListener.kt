package com.quadarix.mapbox.internal

import com.mapbox.android.gestures.MoveGestureDetector
import com.quadarix.core.models.MPCameraEvent
import com.quadarix.core.models.MPCameraEventListener
import com.mapbox.maps.plugin.gestures.OnMoveListener

/**
 * Forwards map move gestures to the camera event listener: the start of a move, each move step,
 * and the end of a move as [MPCameraEvent.IDLE].
 */
internal class CameraMoveListener(private val listener: MPCameraEventListener) : OnMoveListener {

    /**
     * The end of a move gesture is reported as IDLE directly, with no delay.
     */
    override fun onMoveEnd(detector: MoveGestureDetector) {
        listener.onCameraEvent(MPCameraEvent.IDLE)
    }

    override fun onMove(detector: MoveGestureDetector): Boolean {
        listener.onCameraEvent(MPCameraEvent.ON_MOVE)
        // Returning false leaves the move gesture unconsumed.
        return false
    }

    override fun onMoveBegin(detector: MoveGestureDetector) {
        listener.onCameraEvent(MPCameraEvent.MOVE_STARTED_GESTURE)
    }
}
