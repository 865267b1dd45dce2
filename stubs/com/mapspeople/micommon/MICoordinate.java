// Stand-in for the map maker's micommon library (not the real library): a latitude/longitude pair.
package com.mapspeople.micommon;

public class MICoordinate {
    private final double lat;
    private final double lng;

    public MICoordinate(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() { return lat; }

    public double getLng() { return lng; }

    /** Great-circle distance in metres. */
    public double distanceTo(MICoordinate other) {
        double r = 6371008.8;
        double dLat = Math.toRadians(other.lat - lat), dLng = Math.toRadians(other.lng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(other.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MICoordinate)) return false;
        MICoordinate c = (MICoordinate) o;
        return Double.compare(lat, c.lat) == 0 && Double.compare(lng, c.lng) == 0;
    }

    @Override
    public int hashCode() { return Double.hashCode(lat) * 31 + Double.hashCode(lng); }
}
