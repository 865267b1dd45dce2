/*
 * Callback told which marker's info window was clicked.
 */
package com.quadarix.core.models;

public interface MPOnInfoWindowClickListener {
    void onInfoWindowClick(MPIMarker marker);
}
