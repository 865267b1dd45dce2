package com.quadarix.core.models;

import android.view.View;

/**
 * Supplies the view shown for a marker's info window: the whole window, or only its contents
 * inside the default frame.
 */
public abstract class IInfoWindowAdapter {
    public abstract View getInfoWindow(MPIMarker marker);

    public abstract View getInfoContents(MPIMarker marker);
}
