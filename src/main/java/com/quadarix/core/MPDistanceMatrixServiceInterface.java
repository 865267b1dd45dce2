/*
 * A single call carries origins, destinations, avoid and exclude lists and a 2D flag. The matrix
 * or an error goes to the listener.
 */
package com.quadarix.core;

import java.util.List;

/**
 * Finds distances and travel times between points.
 */
public interface MPDistanceMatrixServiceInterface {
    void getMatrix(List<MPPoint> origins, List<MPPoint> destinations, List<String> avoids, List<String> excludes,
                   boolean mode2d, OnDistanceMatrixResultListener listener);
}
