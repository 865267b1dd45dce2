/*
 * Receives the clicked marker as its MPIMarker interface, through which its id is available.
 */
package com.quadarix.core.models;

/**
 * Told when a marker is clicked; returning true consumes the click.
 */
public interface MPOnMarkerClickListener {
    boolean onMarkerClick(MPIMarker marker);
}
