/*
 * The caller passes origin, destination and a directions config. The route or an error comes back
 * through the OnRouteResultListener, not as a return value.
 */
package com.quadarix.core;

/**
 * Finds outdoor routes for the SDK (a map adapter's directions service).
 */
public interface MPDirectionsServiceExternalInterface {
    void query(MPPoint origin, MPPoint destination, MPDirectionsConfig config, OnRouteResultListener listener);
}
