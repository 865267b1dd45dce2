/*
 * Choices for turning the camera; MPDirectionsRenderer always passes NORTH_ALIGNED.
 */
package com.quadarix.core;

/**
 * How the camera is turned when it fits a route.
 */
public enum MPCameraViewFitMode {
    NONE, NORTH_ALIGNED, FIRST_STEP_ALIGNED, START_TO_END_ALIGNED
}
