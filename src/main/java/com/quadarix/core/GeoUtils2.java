/*
 * Finds the point on a segment nearest a given coordinate. All three points are mapped to planar
 * spherical Mercator space, the point is projected onto line ab, and the parameter is clamped so
 * the result stays between the endpoints. The planar result is then mapped back to lat/lng.
 */
package com.quadarix.core;

import com.quadarix.core.models.MPLatLng;

abstract class GeoUtils2 {
    public static MPLatLng projectOntoSegment(MPLatLng point, MPLatLng segmentStart, MPLatLng segmentEnd)
    {
        // For precision, we map these onto "pixel space"
        final SphericalMercator transform = new SphericalMercator(1.0);
        final PlanarPoint p = transform.project(point);
        final PlanarPoint a = transform.project(segmentStart);
        final PlanarPoint b = transform.project(segmentEnd);

        final PlanarPoint ab = new PlanarPoint(b.x - a.x, b.y - a.y);
        // A zero-length segment would divide by zero below, so its start is returned.
        if (ab.x == 0 && ab.y == 0) {
            return segmentStart;
        }

        // u = (p−a)·ab / |ab|². For example, a=(0,0), b=(2,0), p=(1,5) gives u = 2/4 = 0.5 and a
        // projection of (1,0).
        double u = (p.x*ab.x - a.x*ab.x + p.y*ab.y - a.y*ab.y) / (ab.x*ab.x + ab.y*ab.y);
        if (u < 0) {
            u = 0;
        } else if (u > 1) {
            u = 1;
        }

        // Projection vector
        final PlanarPoint projection = new PlanarPoint(a.x + u*ab.x, a.y + u*ab.y);

        return transform.unproject(projection);
    }
}
