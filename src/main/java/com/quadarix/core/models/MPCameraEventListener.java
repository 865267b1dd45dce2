/*
 * Callback passed to camera operations to hear MPCameraEvent values.
 */
package com.quadarix.core.models;

public interface MPCameraEventListener {
    void onCameraEvent(MPCameraEvent event);
}
