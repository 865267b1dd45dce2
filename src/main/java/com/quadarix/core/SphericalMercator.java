/*
 * Converts latitude and longitude to planar coordinates in a square of the given size using the
 * spherical Mercator formulas, and converts them back.
 */
package com.quadarix.core;

import com.quadarix.core.models.MPLatLng;

class SphericalMercator {

    final double size;
    final double inverseSize;

    public SphericalMercator(double size) {
        if(size == 0) {
            if(MPDebugLog.isDeveloperMode()) {
                throw  new IllegalArgumentException("Error: parameter can't be zero");
            }
        }
        this.size = size;
        this.inverseSize = 1.0 / size;
    }

    public PlanarPoint project(MPLatLng latlng) {
        double d = 0.5 / Math.PI;

        // Longitude maps linearly, so 0 degrees gives x 0.5. Latitude 0 gives sy 0 and log 1 = 0,
        // so y is 0.5; northern latitudes give smaller y.
        double x = 0.5 + 1.0 / 360.0 * latlng.getLng();
        double sy = Math.sin(Math.toRadians(latlng.getLat()));
        double y = Math.log((sy + 1.0) / (1.0 - sy)) * 0.5 * -d + 0.5;

        return new PlanarPoint(x * size, y * size);
    }

    public MPLatLng unproject(PlanarPoint point) {
        double d = 0.5 / Math.PI;
        double s = inverseSize;

        return new MPLatLng(
                90.0 - Math.toDegrees(2.0 * Math.atan(Math.exp(-(0.5 - point.y * s) / d))),
                360.0 * (point.x * s - 0.5));
    }
}
