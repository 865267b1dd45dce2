/*
 * Operations that move, bound, center and clear a displayed map, with no behaviour of their own.
 */
package com.welbemex.mapspeople.map.abstraction;

import com.quadarix.core.models.MPLatLng;
import com.quadarix.core.models.MPLatLngBounds;

/**
 * Operations on a displayed map.
 */
public interface MapController {

    /**
     * Animates the map toward target at the given zoom.
     */
    void animateTo(MPLatLng target, float zoom);

    MPLatLngBounds getBounds();

    void setBounds(MPLatLngBounds bounds);

    void setCenter(MPLatLng center);

    void clear();
}
