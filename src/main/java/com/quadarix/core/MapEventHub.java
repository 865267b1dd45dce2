/*
 * Defines what an internal map event hub offers: refreshing, reporting errors, giving floor and
 * location selection listeners, and registering update and camera listeners.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;
import com.quadarix.core.models.MPCameraEventListener;

/* Internal. */
interface MapEventHub {
    void refresh();

    void onError(MIError error);

    OnFloorSelectedListener getFloorSelectedListener();

    OnLocationSelectedListener getLocationSelectedListener();

    void setWillUpdateListener (OnWillUpdateLocationsOnMap willUpdateListener);

    void addCameraListener(MPCameraEventListener listener);
 }
