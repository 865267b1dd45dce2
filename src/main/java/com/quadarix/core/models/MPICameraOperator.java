/*
 * Camera control that a map adapter implements. Animate overloads take an optional duration and an
 * optional listener for MPCameraEvent values, move overloads take neither, and the getters report
 * the camera position, projection and map view size.
 */
package com.quadarix.core.models;

import com.quadarix.core.MPIProjection;

/**
 * Moves and animates a map adapter's camera.
 */
public interface MPICameraOperator {
    void animateCamera(MPLatLng latLng);

    void animateCamera(MPLatLng latLng, MPCameraEventListener listener);

    void animateCamera(MPLatLng latLng, float zoom);

    void animateCamera(MPLatLng latLng, int duration, MPCameraEventListener listener);

    void animateCamera(MPLatLngBounds bounds, int padding);

    void animateCamera(MPLatLngBounds bounds, int padding, MPCameraEventListener listener);

    void animateCamera(MPLatLngBounds bounds, int padding, int duration, MPCameraEventListener listener);

    void animateCamera(MPCameraPosition position);

    void animateCamera(MPCameraPosition position, MPCameraEventListener listener);

    void animateCamera(MPCameraPosition position, int duration, MPCameraEventListener listener);

    void moveCamera(MPLatLng latLng);

    void moveCamera(MPLatLng latLng, float zoom);

    void moveCamera(MPLatLngBounds bounds, int padding);

    /**
     * Unlike the other bounds overloads, this one takes an explicit width and height alongside the
     * padding.
     */
    void moveCamera(MPLatLngBounds bounds, int width, int height, int padding);

    void moveCamera(MPCameraPosition position);

    MPCameraPosition getCameraPosition();

    MPIProjection getProjection();

    int getMapViewWidth();

    int getMapViewHeight();
}
