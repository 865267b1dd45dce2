/*
 * There is no return value and no listener argument: each query's outcome goes to the listener the
 * service already holds.
 */
package com.quadarix.core;

/**
 * Finds a route between two points; the result goes to the service's route listener.
 */
public interface MPDirectionsServiceInterface {
    void query(MPPoint origin, MPPoint destination);
}
