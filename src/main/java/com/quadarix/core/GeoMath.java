package com.quadarix.core;

import app.util.ColorUtils;

import com.quadarix.core.models.MPLatLng;
import com.quadarix.core.models.MPLatLngBounds;

import java.util.List;

/**
 * Geographic/spherical math utilities used across QuadaRix runtime code.
 *
 * <p>All distances assume a spherical earth model with a radius of 6371009 meters
 * unless stated otherwise.</p>
 */
abstract class GeoMath {
    /**
     * Returns a result in [0, modulo) even for negative input, unlike Java's % which keeps the
     * dividend's sign; e.g. -30 mod 360 gives (-30 + 360) % 360 = 330.
     */
    public static double positiveModulo(double value, double modulo) {
        return (value % modulo + modulo) % modulo;
    }
    /**
     * Wraps a value to a range.
     *
     * @param value Value to wrap.
     * @param start Range start, inclusive.
     * @param end Range end, exclusive.
     * @return Value wrapped to the requested range.
     */
    public static double wrapToRange(double value, double start, double end) {
        // Values already in range are returned unchanged. Otherwise the value is shifted so the
        // range starts at zero, wrapped, then shifted back; e.g. 190 in [-180, 180) becomes 370
        // mod 360 - 180 = -170.
        return value >= start && value < end ? value : GeoMath.positiveModulo(value - start, end - start) + start;
    }

    /**
     * Returns the great-circle distance between two coordinates in meters.
     *
     * @param from Start point.
     * @param to End point.
     * @return Distance in meters.
     */
    public static double distanceMeters(MPLatLng from, MPLatLng to) {
        // The central angle in radians times the sphere radius gives the arc length in meters.
        return GeoMath.angularDistance(from, to) * 6371009.0;
    }

    /**
     * Uses the same 6371009 m radius as the distance methods, so the result is in square meters.
     * The sign follows the ring's winding order.
     */
    public static double signedArea(List<MPLatLng> path) {
        return GeoMath.signedAreaOnSphere(path, 6371009.0);
    }
    /**
     * Returns the destination point from a start coordinate, distance, and bearing.
     *
     * @param start Start point.
     * @param distanceMeters Distance in meters.
     * @param bearingDegrees Bearing in degrees from north.
     * @return Destination coordinate.
     */
    public static MPLatLng destination(MPLatLng start, double distanceMeters, double bearingDegrees) {
        // Multiplying by the reciprocal of the earth radius gives the central angle in radians
        double centralAngle = distanceMeters * 1.569610088449098e-07;
        // The standard spherical destination formula works in radians, so every angle is converted
        // before any trigonometry.
        double bearingRadians = Math.toRadians(bearingDegrees);
        double startLatRadians = Math.toRadians(start.getLat());
        double startLngRadians = Math.toRadians(start.getLng());

        double cosCentralAngle = Math.cos(centralAngle);
        double sinCentralAngle = Math.sin(centralAngle);
        double sinStartLat = Math.sin(startLatRadians);
        double cosStartLat = Math.cos(startLatRadians);

        // This is the sine of the destination latitude. It is kept as a sine because the longitude
        // formula below needs it directly, which saves an asin/sin round trip.
        double sinDestinationLat = sinCentralAngle * cosStartLat * Math.cos(bearingRadians)
                + cosCentralAngle * sinStartLat;
        // atan2 keeps the longitude offset in the correct quadrant for any bearing, including
        // bearings past 90 degrees east or west.
        double destinationLng = Math.atan2(
                sinCentralAngle * cosStartLat * Math.sin(bearingRadians),
                cosCentralAngle - sinStartLat * sinDestinationLat
        );
        destinationLng = startLngRadians + destinationLng;

        // asin already returns a value within [-90, 90]. Wrapping maps exactly 90 to -90, because
        // the range end is exclusive.
        return new MPLatLng(
                GeoMath.wrapToRange(
                        Math.toDegrees(Math.asin(sinDestinationLat)),
                        -90.0,
                        90.0
                ),
                GeoMath.wrapToRange(Math.toDegrees(destinationLng), -180.0, 180.0)
        );
    }
    /**
     * Returns the signed area contribution of one ring edge, given the tangents of the
     * half co-latitudes and the longitudes (in radians) of its end points.
     */
    public static double areaTerm(double tanOuter, double lngOuter,
                                        double tanInner, double lngInner) {
        // Each term is twice the signed angle of the spherical triangle formed by the edge and the
        // pole. Summed around a closed ring, the terms give the enclosed solid angle.
        double dLng = lngOuter - lngInner;
        double p = tanOuter * tanInner;
        // Because the denominator is cos(dLng) * p + 1, atan2 stays well defined even when the
        // edge spans close to 180 degrees of longitude.
        double q = Math.cos(dLng) * p + 1.0;
        return 2.0 * Math.atan2(Math.sin(dLng) * p, q);
    }
    /**
     * Returns the haversine great-circle distance between two coordinates.
     *
     * @param from Start coordinate.
     * @param to End coordinate.
     * @return Distance in meters.
     */
    public static double distanceInMeters(MPLatLng from, MPLatLng to) {
        double fromLatDegrees = from.getLat();
        double fromLngDegrees = from.getLng();
        double toLatDegrees = to.getLat();
        double toLngDegrees = to.getLng();

        double earthRadiusMeters = 6371009.0;
        double dLat = Math.toRadians(toLatDegrees - fromLatDegrees);
        double dLng = Math.toRadians(toLngDegrees - fromLngDegrees);

        double sinHalfDLat = Math.sin(dLat * 0.5);
        double sinHalfDLng = Math.sin(dLng * 0.5);
        double cosFromLat = Math.cos(Math.toRadians(fromLatDegrees));
        double cosToLat = Math.cos(Math.toRadians(toLatDegrees));

        // This is the haversine term a, and it lies in [0, 1] for valid coordinates. Using atan2
        // of sqrt(a) and sqrt(1 - a) instead of asin stays stable near antipodal points.
        double a = cosToLat * cosFromLat * sinHalfDLng * sinHalfDLng + sinHalfDLat * sinHalfDLat;
        double c = Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));
        return 2.0 * earthRadiusMeters * c;
    }
    /**
     * Returns the bounds enclosing all points of a path.
     *
     * @param path Path coordinates.
     * @return Bounds of the path.
     */
    public static MPLatLngBounds boundsOf(List<MPLatLng> path) {
        // The max accumulators start at the lowest finite value, so paths in any hemisphere get
        // tight bounds. An empty path returns the MAX_VALUE/-MAX_VALUE sentinels.
        double minLat = Double.MAX_VALUE;
        double maxLat = -Double.MAX_VALUE;
        double minLng = Double.MAX_VALUE;
        double maxLng = -Double.MAX_VALUE;
        for (MPLatLng point : path) {
            minLat = Math.min(minLat, point.getLat());
            maxLat = Math.max(maxLat, point.getLat());
            minLng = Math.min(minLng, point.getLng());
            maxLng = Math.max(maxLng, point.getLng());
        }
        return new MPLatLngBounds(new MPLatLng(minLat, minLng), new MPLatLng(maxLat, maxLng));
    }
    /**
     * Returns bounds around the center of the given bounds that match the map size at the given zoom.
     *
     * @param latLngBounds Bounds whose center is used.
     * @param targetZoom Zoom level.
     * @param mapHeight Map height in pixels.
     * @param mapWidth Map width in pixels.
     * @return Expanded bounds.
     */
    private static MPLatLngBounds expandBounds(MPLatLngBounds latLngBounds, Double targetZoom, Integer mapHeight, Integer mapWidth) {
        MPLatLng center = latLngBounds.getCenter();
        // Each zoom step doubles the world size. With 512-pixel tiles, zoom z spans 2^z * 512
        // pixels, e.g. zoom 2 spans 2048 pixels.
        double num_tiles = Math.pow(2.0, targetZoom);

        // Map scale along the longitude axis, which does not depend on position
        double mapScaleAtLongitude = 40075016.68557849;
        // Map scale at this latitude
        double mapScaleAtLatitude = (40075016.68557849 * Math.cos(Math.toRadians(center.getLat())));

        double pixelScale = num_tiles * 512.0;
        double worldScalePerPixelAtLatitude = mapScaleAtLatitude / pixelScale;
        double worldScalePerPixelAtLongitude = mapScaleAtLongitude / pixelScale;

        double worldWidth = worldScalePerPixelAtLongitude * mapWidth;
        double worldHeight = worldScalePerPixelAtLatitude * mapHeight;

        // This converts the meter extent back into degrees of the circumference and halves it, so
        // the bounds are centered on the given center; e.g. 1000 m gives 360 * 1000 / 40075016.69
        // / 2, about 0.0045 degrees.
        double latOffset = 360.0 * (worldHeight / 40075016.68557849) / 2;
        double lngOffset = 360.0 * (worldWidth / 40075016.68557849) / 2;

        MPLatLngBounds bm = new MPLatLngBounds(
                new MPLatLng((center.getLat() - latOffset), (center.getLng() - lngOffset)),
                new MPLatLng((center.getLat() + latOffset), (center.getLng() + lngOffset)));
        return bm;
    }
    /**
     * Returns the central angle between two coordinates in radians.
     *
     * @param startLatitudeRadians Start latitude in radians.
     * @param startLongitudeRadians Start longitude in radians.
     * @param endLatitudeRadians End latitude in radians.
     * @param endLongitudeRadians End longitude in radians.
     * @return Central angle in radians.
     */
    public static double angularDistanceRadians(double startLatitudeRadians, double startLongitudeRadians,
                                                double endLatitudeRadians, double endLongitudeRadians) {
        // Longitude difference is passed as start minus end. Haversine depends only on sin squared
        // of half the difference, so the order does not matter.
        return GeoMath2.centralAngle(
                GeoMath2.haversineDistance(startLatitudeRadians, endLatitudeRadians, startLongitudeRadians - endLongitudeRadians)
        );
    }
    /**
     * Returns the central angle between two lat/lng coordinates.
     *
     * @param from Start point.
     * @param to End point.
     * @return Central angle in radians.
     */
    public static double angularDistance(MPLatLng from, MPLatLng to) {
        return GeoMath.angularDistanceRadians(
                Math.toRadians(from.getLat()),
                Math.toRadians(from.getLng()),
                Math.toRadians(to.getLat()),
                Math.toRadians(to.getLng())
        );
    }

    /**
     * Returns the unsigned spherical area of a closed ring.
     *
     * @param coordinates Ring coordinates.
     * @return Area in square meters.
     */
    public static double area(List<MPLatLng> coordinates) {
        return Math.abs(signedArea(coordinates));
    }

    /**
     * Returns the signed spherical area of a closed ring.
     *
     * @param coordinates Ring coordinates.
     * @param radiusMeters Sphere radius in meters.
     * @return Signed area in square meters.
     */
    public static double signedAreaOnSphere(List<MPLatLng> coordinates, double radiusMeters) {
        // Fewer than three points cannot enclose an area, so zero is returned.
        if (coordinates.size() < 3) return 0.0;

        double sum = 0.0;

        int size = coordinates.size();
        // Starting from the last point closes the ring. The first loop iteration then handles the
        // edge from the last point back to the first, so the ring must not repeat its first point
        // at the end.
        MPLatLng p1 = coordinates.get(size - 1);
        // This is half the co-latitude: 0 at the north pole and pi/2 at the south pole, where tan
        // diverges.
        double lat1 = (Math.PI / 2.0 - Math.toRadians(p1.getLat())) * 0.5;
        double tan1 = Math.tan(lat1);
        double lng1 = Math.toRadians(p1.getLng());

        for (MPLatLng point : coordinates) {
            double tan2 = Math.tan((Math.PI / 2.0 - Math.toRadians(point.getLat())) * 0.5);
            double lng2 = Math.toRadians(point.getLng());
            sum += GeoMath.areaTerm(tan2, lng2, tan1, lng1);
            tan1 = tan2;
            lng1 = lng2;
        }

        // The summed solid angle in steradians, scaled by r squared, gives the area in square
        // meters.
        return (radiusMeters * radiusMeters) * sum;
    }
    /**
     * Expands bounds to the map view at one zoom level below the target zoom, unless the
     * bounds already fit at a lower zoom than that.
     *
     * @param latLngBounds Bounds to expand.
     * @param targetZoom Target zoom level.
     * @param mapHeight Map height in pixels.
     * @param mapWidth Map width in pixels.
     * @return Expanded bounds, or the given bounds when no expansion applies.
     */
    public static MPLatLngBounds padBoundsForZoom(MPLatLngBounds latLngBounds, Double targetZoom, Integer mapHeight, Integer mapWidth) {
        // Null targets, or targets at or below 1, are left unpadded, so the padded zoom never
        // drops below 0.
        if (targetZoom == null || targetZoom <= 1) return latLngBounds;
        targetZoom = targetZoom - 1;
        // If the bounds already need a zoom below the reduced target, they are wider than the view
        // at that zoom, so they are returned unchanged.
        if (computeMinZoom(latLngBounds, mapHeight, mapWidth) < targetZoom) {
            return latLngBounds;
        }

        return GeoMath.expandBounds(latLngBounds, targetZoom, mapHeight, mapWidth);
    }

    private static double computeMinZoom(MPLatLngBounds latLngBounds, Integer mapHeight, Integer mapWidth) {
        double latDiffDegrees = latLngBounds.getNorthEast().getLat() - latLngBounds.getSouthWest().getLat();
        double lonDiffDegrees = latLngBounds.getNorthEast().getLng() - latLngBounds.getSouthWest().getLng();
        double worldlngwidth = 360;
        double centerLng = latLngBounds.getCenter().getLng();
        double centerLat = latLngBounds.getCenter().getLat();

        // This is the zoom at which the latitude span fills the map height, using 512-pixel tiles.
        // A zero span divides to infinity, giving an infinite zoom.
        double latitudeZoom = ColorUtils.log2((mapHeight * worldlngwidth / latDiffDegrees) / 512.0 / Math.cos(Math.toRadians(centerLat)));
        // Longitude degrees map linearly to pixels, so no cosine applies here.
        double longitudeZoom = ColorUtils.log2((mapWidth * worldlngwidth / lonDiffDegrees) / 512.0);

        return Math.min(latitudeZoom, longitudeZoom);
    }
}
