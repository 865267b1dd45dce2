/*
 * Immutable planar x and y.
 */
package com.quadarix.core;

/**
 * A point on the projected plane.
 */
final class PlanarPoint {
    final double x;
    final double y;

    PlanarPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
