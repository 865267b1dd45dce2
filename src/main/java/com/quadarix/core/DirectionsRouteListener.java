/*
 * Route listener that hands each route and error back to its directions service, together with the
 * key and flag captured at construction.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class DirectionsRouteListener implements OnRouteResultListener {
    public final MPDirectionsService directionsService;
    /**
     * Passed through unchanged on every result; this class never reads it itself.
     */
    public final boolean enabled;
    public final String key;

    public DirectionsRouteListener(MPDirectionsService directionsService, String key, boolean enabled) {
        this.directionsService = directionsService;
        this.enabled = enabled;
        this.key = key;
    }

    @Override // com.quadarix.core.OnRouteResultListener
    public final void onRouteResult(MPRoute route, MIError error) {
        MPDirectionsService.deliverReversedRouteResult(this.directionsService, route, error, this.key, this.enabled);
    }
}
