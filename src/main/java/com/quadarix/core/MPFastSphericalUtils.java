/*
 * Projects latitude and longitude differences onto a flat plane in metres. One constant converts
 * degrees to metres, and lngScale shrinks longitude by the cosine of the reference latitude. Every
 * instance method reads lngScale, so results depend on the last latitude given to the constructor
 * or to updateReferenceLatitude. The static segment-distance helper works on plain planar numbers
 * and ignores that scale.
 */
package com.quadarix.core;

import com.quadarix.core.models.MPLatLng;

/**
 * Fast metric distances and areas near a reference latitude: longitude degrees are scaled by the
 * cosine of that latitude, so the results hold for small extents such as venues.
 */
public class MPFastSphericalUtils {
    /**
     * Arc length of one degree on a sphere of radius 6371008.8 m, which is about 111195 m.
     */
    private static final double METERS_PER_DEGREE = Math.PI * 6371008.8 / 180.0;

    /**
     * Holds cos(reference latitude). At 60 degrees this is 0.5, where one degree of longitude is
     * about 55597 m. Only updateReferenceLatitude writes it.
     */
    private double lngScale;

    public MPFastSphericalUtils(double referenceLatitude) {
        updateReferenceLatitude(referenceLatitude);
    }

    public MPFastSphericalUtils updateReferenceLatitude(double latitude) {
        // Returns this so the call can be chained with a measurement. The new scale applies to
        // every later call on this instance.
        lngScale = Math.cos(Math.toRadians(latitude));
        return this;
    }

    /** Squared distance in square metres between two points. */
    public double sqrDistance(double lat1, double lng1, double lat2, double lng2) {
        // Example at reference latitude 0: from (0, 0) to (0.001, 0), dy is about 111.2 m and dx
        // is 0, giving about 12364 square metres.
        double dy = (lat2 - lat1) * METERS_PER_DEGREE;
        double dx = (lng2 - lng1) * METERS_PER_DEGREE * lngScale;
        return dx * dx + dy * dy;
    }

    /** Distance in metres between two points. */
    public double distance(MPLatLng from, MPLatLng to) {
        // The square root of sqrDistance, so the same reference latitude applies to it.
        return Math.sqrt(sqrDistance(from.getLat(), from.getLng(), to.getLat(), to.getLng()));
    }

    /** Bearing in degrees from one point to another, clockwise from north, in [0, 360). */
    public double bearing(MPLatLng from, MPLatLng to) {
        // Works in degrees, because latitude and scaled longitude share one unit and the metre
        // conversion would cancel out of the angle.
        double dy = to.getLat() - from.getLat();
        double dx = (to.getLng() - from.getLng()) * lngScale;
        // atan2(dx, dy) takes east as x and north as y, so due north gives 0 and due east gives
        // 90. Due west gives -90, which the next line turns into 270. Identical points give 0.
        double degrees = Math.toDegrees(Math.atan2(dx, dy));
        return degrees < 0 ? degrees + 360.0 : degrees;
    }

    /** Area in square metres of the box between two corners. */
    public double area(MPLatLng southWest, MPLatLng northEast) {
        double h = (northEast.getLat() - southWest.getLat()) * METERS_PER_DEGREE;
        double w = (northEast.getLng() - southWest.getLng()) * METERS_PER_DEGREE * lngScale;
        // abs gives the same area whichever way round the corners are passed.
        return Math.abs(h * w);
    }

    /** Area in square metres of a GeoJSON polygon ([lng, lat] rings): the outer ring less its holes. */
    public double area(double[][][] polygon) {
        double total = 0;
        // Ring 0 counts as the outer ring and every later ring as a hole, whatever its winding,
        // because the sign from ringArea is dropped. Example: an outer ring of 100 square metres
        // with a 30 square metre hole gives 70.
        for (int i = 0; i < polygon.length; i++) {
            double ring = Math.abs(ringArea(polygon[i]));
            total += i == 0 ? ring : -ring;
        }
        // Clamps to 0 when the holes add up to more than the outer ring. An empty polygon also
        // gives 0.
        return Math.max(total, 0);
    }

    /** Area in square metres of a GeoJSON multipolygon. */
    public double area(double[][][][] polygons) {
        // Adds the polygons' areas with no test for overlap between them.
        double total = 0;
        for (double[][][] polygon : polygons) {
            total += area(polygon);
        }
        return total;
    }

    private double ringArea(double[][] ring) {
        double sum = 0;
        // Shoelace formula over [lng, lat] pairs. j trails i and starts at the last vertex, so the
        // closing edge from the last point back to the first is included. A GeoJSON ring that
        // repeats its first point adds a zero term, and an empty ring gives 0.
        for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
            sum += ring[j][0] * ring[i][1] - ring[i][0] * ring[j][1];
        }
        // The sign follows the ring's winding, and callers take the absolute value. Longitude is
        // scaled by lngScale, the same way as in sqrDistance.
        return sum / 2 * METERS_PER_DEGREE * METERS_PER_DEGREE * lngScale;
    }

    /** Squared planar distance from (px, py) to the segment (x1, y1)-(x2, y2). */
    public static double getSquaredDistanceToLine(double px, double py, double x1, double y1, double x2, double y2) {
        // Static and independent of lngScale, so the inputs are in whatever planar units the
        // caller uses.
        double dx = x2 - x1;
        double dy = y2 - y1;
        double len = dx * dx + dy * dy;
        // t is the point's projection onto the segment as a fraction of its length. It is clamped
        // to [0, 1] so the nearest point stays on the segment, and a zero-length segment uses t =
        // 0. Example: point (1, 1) with segment (0, 0)-(2, 0) gives t = 0.5 and a result of 1.
        // Point (3, 1) gives t = 1.5, clamped to 1, so the nearest point is (2, 0) and the result
        // is 2.
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((px - x1) * dx + (py - y1) * dy) / len));
        double cx = x1 + t * dx - px;
        double cy = y1 + t * dy - py;
        return cx * cx + cy * cy;
    }
}
