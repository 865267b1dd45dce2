package com.quadarix.mapbox.internal

import G4.x_2
import com.quadarix.core.models.MPCameraEvent
import com.quadarix.core.models.MPCameraEventListener
import e4.d_2

/**
 * Forwards map move gestures to the camera event listener: the start of a move, each move step,
 * and the end of a move as [MPCameraEvent.IDLE].
 */
internal class CameraMoveListener(private val listener: MPCameraEventListener) : x_2 {

    /**
     * The end of a move gesture is reported as IDLE directly, with no delay.
     */
    override fun onMoveEnd(detector: d_2) {
        listener.onCameraEvent(MPCameraEvent.IDLE)
    }

    override fun onMove(detector: d_2): Boolean {
        listener.onCameraEvent(MPCameraEvent.ON_MOVE)
        // Returning false leaves the move gesture unconsumed.
        return false
    }

    override fun onMoveBegin(detector: d_2) {
        listener.onCameraEvent(MPCameraEvent.MOVE_STARTED_GESTURE)
    }
}
