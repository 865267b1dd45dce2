// Stand-in for the map maker's micommon library (not the real library): the conditions a
// location must meet, and paging of the result.
package com.mapspeople.micommon;

import java.util.List;

public class MIFilter {
    final List<Integer> categories;
    final List<Integer> locations;
    final List<Integer> types;
    final MICoordinateBounds bounds;
    final MIGeometry geometry;
    final List<Integer> parents;
    final int take;
    final int skip;
    final MIFloatRange floorRange;
    final MIFloatRange parentFloorRange;
    final int depth;
    final boolean ignoreSearchable;
    final boolean ignoreActiveFromTo;

    public MIFilter(List<Integer> categories, List<Integer> locations, List<Integer> types, MICoordinateBounds bounds,
                    MIGeometry geometry, List<Integer> parents, int take, int skip, MIFloatRange floorRange,
                    MIFloatRange parentFloorRange, int depth, boolean ignoreSearchable, boolean ignoreActiveFromTo) {
        this.categories = categories;
        this.locations = locations;
        this.types = types;
        this.bounds = bounds;
        this.geometry = geometry;
        this.parents = parents;
        this.take = take;
        this.skip = skip;
        this.floorRange = floorRange;
        this.parentFloorRange = parentFloorRange;
        this.depth = depth;
        this.ignoreSearchable = ignoreSearchable;
        this.ignoreActiveFromTo = ignoreActiveFromTo;
    }

    public int getTake() { return take; }

    public int getSkip() { return skip; }

    /** True when the location meets every condition that is set (an empty list or box sets none), its parents aside. */
    public boolean matches(MILocation l) {
        if (!ignoreSearchable && !l.getStatus().contains(MILocationStatus.SEARCHABLE)) return false;
        if (!ignoreActiveFromTo && l.getStatus().contains(MILocationStatus.FORCEINACTIVE)) return false;
        if (!locations.isEmpty() && !locations.contains(l.getZIndex())) return false;
        if (!types.isEmpty() && !types.contains(l.getTypeId())) return false;
        if (!categories.isEmpty()) {
            boolean any = false;
            for (Object c : l.getCategoryIds()) any |= categories.contains(c);
            if (!any) return false;
        }
        if (!floorRange.contains(l.getFloorIndex())) return false;
        MIGeometry g = l.getGeometry();
        if (!bounds.isEmpty() && !bounds.contains(g.getAnchor())) return false;
        return geometry.getBounds().isEmpty() || geometry.overlaps(g);
    }
}
