// Stand-in for the map maker's micommon library (not the real library): a geometry reduced to
// its anchor point and bounding box.
package com.mapspeople.micommon;

public class MIGeometry {
    private final MICoordinate anchor;
    private final MICoordinateBounds bounds;

    public MIGeometry(MICoordinate anchor, MICoordinateBounds bounds) {
        this.anchor = anchor;
        this.bounds = bounds;
    }

    public MICoordinate getAnchor() { return anchor; }

    public MICoordinateBounds getBounds() { return bounds; }

    /** A point-sized geometry matches when its anchor lies in this box; others when the boxes meet. */
    public boolean overlaps(MIGeometry other) {
        if (other.bounds.isEmpty()) return bounds.contains(other.anchor);
        return bounds.intersects(other.bounds);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MIGeometry)) return false;
        MIGeometry g = (MIGeometry) o;
        return anchor.equals(g.anchor) && bounds.equals(g.bounds);
    }

    @Override
    public int hashCode() { return anchor.hashCode() * 31 + bounds.hashCode(); }
}
