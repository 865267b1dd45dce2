/*
 * Keeps the map camera snapshot and projection read from the current map provider, plus the last
 * click position and a separately stored zoom level. The snapshots change only when
 * updateCameraPosition or updateProjection is called, or when a non-null provider is set. The
 * getters return those stored values.
 */
package com.quadarix.core;

import com.quadarix.core.models.MPCameraPosition;
import com.quadarix.core.models.MPIMapProvider;
import com.quadarix.core.models.MPLatLng;
import com.quadarix.core.models.MPLatLngBounds;

class MapCameraState {

    final static String TAG = "m2";

    private final MapControl mapControl;

    private MPLatLng lastClickPosition;

    private MPIProjection projection;
    private MPCameraPosition cameraPosition;
    private float zoomLevel;

    private MPIMapProvider mapProvider;

    public MapCameraState(MapControl mapControl) {
        this.mapControl = mapControl;
    }

    /**
     * A null provider keeps the previous snapshots; a non-null one refreshes both at once.
     */
    public void setMapProvider(MPIMapProvider mapProvider) {
        this.mapProvider = mapProvider;
        if (mapProvider != null) {
            updateCameraPosition();
            updateProjection();
        }
    }

    /**
     * Returns null when the projection throws IllegalStateException while computing the visible
     * region.
     */
    public MPLatLngBounds getBounds () {

        try {
            return projection.getVisibleRegion().latLngBounds;
        } catch (IllegalStateException ex) {
            MPDebugLog.LogE(TAG, "IllegalStateException caught: " + ex.getMessage());
            return null;
        }
    }

    public MPIMapProvider getMapProvider() {
        return mapProvider;
    }

    public float getBearing() {
        return cameraPosition.getBearing();
    }

    public float getTilt() {
        return cameraPosition.getTilt();
    }

    public float getZoom() {
        // falls back to zoom 15 while no camera position is known
        return cameraPosition != null ? cameraPosition.getZoom() : 15;
    }

    /**
     * This value is not read from the camera; it is the value last given to setLastZoom, and 0
     * until then.
     */
    public float getLastZoom() {
        return zoomLevel;
    }

    public MPIProjection getProjection() {
        return projection;
    }

    public MPLatLng getLastClickPosition() {
        return lastClickPosition;
    }

    /**
     * Needs a provider to have been set first.
     */
    public void updateCameraPosition() {

        cameraPosition = mapProvider.getCameraOperator().getCameraPosition();
    }

    public void updateProjection() {
        projection = mapProvider.getCameraOperator().getProjection();
    }

    // null until a map provider has been set
    public MPCameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setLastClickPosition(MPLatLng lastClickPosition) {
        this.lastClickPosition = lastClickPosition;
    }

    public void setLastZoom(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }
}
