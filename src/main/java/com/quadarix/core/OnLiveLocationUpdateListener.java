/*
 * Passes a location that changed through live data.
 */
package com.quadarix.core;

public interface OnLiveLocationUpdateListener {
    void onLocationReceivedLiveUpdate(MPLocation location);
}
