// Stand-in for the map maker's micommon library (not the real library): a box given by its
// north-east and south-west corners.
package com.mapspeople.micommon;

public class MICoordinateBounds {
    private final MICoordinate northEast;
    private final MICoordinate southWest;

    public MICoordinateBounds(MICoordinate northEast, MICoordinate southWest) {
        this.northEast = northEast;
        this.southWest = southWest;
    }

    public MICoordinate getNorthEast() { return northEast; }

    public MICoordinate getSouthWest() { return southWest; }

    public boolean isEmpty() {
        return northEast.getLat() == southWest.getLat() || northEast.getLng() == southWest.getLng();
    }

    public boolean contains(MICoordinate c) {
        return c.getLat() <= northEast.getLat() && c.getLat() >= southWest.getLat()
                && c.getLng() <= northEast.getLng() && c.getLng() >= southWest.getLng();
    }

    public boolean intersects(MICoordinateBounds o) {
        return o.southWest.getLat() <= northEast.getLat() && o.northEast.getLat() >= southWest.getLat()
                && o.southWest.getLng() <= northEast.getLng() && o.northEast.getLng() >= southWest.getLng();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MICoordinateBounds)) return false;
        MICoordinateBounds b = (MICoordinateBounds) o;
        return northEast.equals(b.northEast) && southWest.equals(b.southWest);
    }

    @Override
    public int hashCode() { return northEast.hashCode() * 31 + southWest.hashCode(); }
}
