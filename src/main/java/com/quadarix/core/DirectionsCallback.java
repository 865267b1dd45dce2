/*
 * Adapts one environment object to two listener interfaces: a location selection is forwarded to
 * it as a MapEventHandler, and a route result is passed to it as an MPDirectionsService. The
 * environment is cast on every call, so it must have the type matching whichever callback fires.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class DirectionsCallback implements OnLocationSelectedListener, OnRouteResultListener {
    public final Object environment;

    public DirectionsCallback(Object environment) {
        this.environment = environment;
    }

    @Override
    public boolean onLocationSelected(MPLocation location) {
        return MapEventHandler.forwardLocationClick((MapEventHandler) environment, location);
    }

    @Override
    public void onRouteResult(MPRoute route, MIError error) {
        MPDirectionsService directionsService = (MPDirectionsService) environment;
        directionsService.notifyRouteListener(route, error);
    }
}
