package com.quadarix.core;

import android.view.View;

import com.quadarix.core.errors.MIError;
import com.quadarix.core.models.MPCameraEvent;
import com.quadarix.core.models.MPCameraPosition;
import com.quadarix.core.models.MPIMarker;
import com.quadarix.core.models.MPOnMarkerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A map view controller is responsible for always having the map view under its control.
 * No one is allowed to touch the map view directly, all Map steering happens via
 * the map view controller.
 */
interface MapViewController {

    /**
     * Turns user gestures on the map on or off.
     */
    void setMapInteractive(boolean isInteractive);

    /**
     * Maps a marker back to the location it represents.
     */
    MPLocation getLocationForMarker(MPIMarker marker);

    /**
     * Looks up the click listener registered for a marker id.
     */
    MPOnMarkerClickListener getMarkerClickListener(String markerId);

    void clear();

    /**
     * True once the map view can accept commands.
     */
    boolean isReady();

    MPCameraPosition getCameraPosition();

    View getView();

    List<MPLocation> getLocations();

    ArrayList<MPIMarker> getMarkers();

    /**
     * Receives camera changes so the controller can react to them.
     */
    void onCameraEvent(MPCameraEvent cameraEvent);

    void onError(MIError error);
}
