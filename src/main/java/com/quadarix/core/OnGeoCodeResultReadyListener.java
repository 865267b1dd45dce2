/*
 * Gets the list of locations found for a geocoded point.
 */
package com.quadarix.core;

import java.util.List;

/**
 * The locations found at a point, smallest first.
 */
public interface OnGeoCodeResultReadyListener {
    void onGeoCodeResultReady(List<MPLocation> locations);
}
