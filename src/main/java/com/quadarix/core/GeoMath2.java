package com.quadarix.core;

abstract class GeoMath2 {

    static public boolean isInsideBounds(int x, int y, int width, int height, int margin) {
        // Bounds are inclusive; e.g. width 100 and margin 10 allow x from 10 to 100 - 10 = 90.
        return ( x >= margin && x <= (width - margin) ) && ( y >= margin && y <= (height - margin) );
    }

    /**
     * haversine( angle ) = sin^2( angle/2 )
     * @param angle angle in radians
     * @return haversine of the angle
     */
    public static double haversine(double angle) {
        double sin_ = Math.sin( angle*0.5 );
        return sin_*sin_;
    }

    /**
     * centralAngle( ... ) = 2 * asin( sqrt( haversine ) )
     * @param haversine haversine
     * @return central angle in radians
     */
    public static double centralAngle(double haversine) {
        // Only valid for inputs in [0, 1]; outside that the square root or asin returns NaN.
        return 2.0 * Math.asin( Math.sqrt(haversine) );
    }

    /**
     * haversineDistance calculates the haversine of the central angle between two points
     *
     * @param lat1  latitude of point 1 in radians
     * @param lat2  latitude of point 2 in radians
     * @param dLon  difference between the longitudes in radians
     * @return  haversine of the central angle
     */
    public static double haversineDistance(double lat1, double lat2, double dLon) {
        double    h1 = GeoMath2.haversine(lat1 - lat2);
        double    h2 = GeoMath2.haversine(dLon);

        // Result feeds centralAngle; multiply that by the sphere radius to get a distance.
        double    sum = h1 + Math.cos(lat2) * (Math.cos(lat1) * h2);

        return sum;
    }

}
