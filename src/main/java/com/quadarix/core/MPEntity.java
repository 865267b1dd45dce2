/*
 * getBounds gives an area and getPosition gives a single point; isPoint tells whether the entity
 * is only a point.
 */
package com.quadarix.core;

import com.quadarix.core.models.MPLatLngBounds;

/**
 * A thing on the map that the camera can go to: a venue, building, floor or location.
 */
public interface MPEntity {
    MPLatLngBounds getBounds();

    MPPoint getPosition();

    boolean isPoint();
}
