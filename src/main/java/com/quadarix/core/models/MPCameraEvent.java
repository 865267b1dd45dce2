package com.quadarix.core.models;

/**
 * What the camera did, as the map adapters report it.
 */
public enum MPCameraEvent {
    IDLE, ON_MOVE, ON_CAMERA_MOVE_STARTED, MOVE_STARTED_GESTURE, MOVE_STARTED_API_ANIMATION, MOVE_CANCELLED, FINISHED, CANCELLED
}
