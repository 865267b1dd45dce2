package com.quadarix.core;

import android.graphics.Point;

import com.quadarix.core.models.MPLatLng;
import com.quadarix.core.models.MPVisibleRegion;

/**
 * Defines a map projection object
 */
public interface MPIProjection
{
    /**
     * Calculates the geographic location corresponding to the specified screen point
     *
     * @param screenPoint The location on the screen
     * @return The location in Lat/Lng that correspond to the provided screenLocation
     */
    MPLatLng fromScreenLocation(Point screenPoint);

    /**
     * Returns the non-squashed zoom level of the base tile layer at the specified zoom level.
     *
     * @return The non-squashed zoom level of the base tile layer.
     */
    float getNativeZoom();

    /**
     * Returns the region currently represented in the map viewport.
     *
     * @return The region currently represented in the map viewport
     */
    MPVisibleRegion getVisibleRegion();

    /**
     * Returns the current zoom level for the map camera.
     *
     * @return The current zoom level for the map camera.
     */
    float getZoom();

    /**
     * Calculates the screen location in pixels corresponding to the specified location. The screen location is relative to
     * the top-left corner of the map, not top-left corner of the screen.
     *
     * @param location The location to convert to screen location in pixels
     * @return The Point corresponding to the required location
     */
    Point toScreenLocation(MPLatLng location);
}
