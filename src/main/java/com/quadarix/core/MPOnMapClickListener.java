/*
 * Gives the clicked coordinate and the locations under it; an empty list means nothing was hit.
 */
package com.quadarix.core;

import com.quadarix.core.models.MPLatLng;

import java.util.List;

/**
 * Told of a map click with the locations at that point; returning true consumes the click.
 */
public interface MPOnMapClickListener {
    boolean onMapClick(MPLatLng point, List<MPLocation> locations);
}
