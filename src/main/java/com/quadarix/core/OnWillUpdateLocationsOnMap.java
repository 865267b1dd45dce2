/*
 * Gets the locations just before the map redraws them.
 */
package com.quadarix.core;

import java.util.List;

/**
 * Told with the locations about to be drawn, before the map updates them.
 */
public interface OnWillUpdateLocationsOnMap {
    void willUpdateLocationsOnMap(List<MPLocation> locations);
}
