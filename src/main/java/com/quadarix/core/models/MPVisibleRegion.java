/*
 * Immutable value with public final fields. The bounds are taken as given and are not computed
 * from the four corners here, so the caller keeps them consistent.
 */
package com.quadarix.core.models;

/**
 * The four corners of the visible map and the bounds that hold them.
 */
public class MPVisibleRegion {
    public final MPLatLng nearLeft;
    public final MPLatLng nearRight;
    public final MPLatLng farLeft;
    public final MPLatLng farRight;
    public final MPLatLngBounds latLngBounds;

    public MPVisibleRegion(MPLatLng nearLeft, MPLatLng nearRight, MPLatLng farLeft, MPLatLng farRight, MPLatLngBounds latLngBounds) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.latLngBounds = latLngBounds;
    }
}
