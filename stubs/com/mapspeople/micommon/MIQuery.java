// Stand-in for the map maker's micommon library (not the real library): free-text search over
// some text properties, ranked near a coordinate and floor.
package com.mapspeople.micommon;

import java.util.List;

public class MIQuery {
    private final List<String> properties;
    private final String query;
    private final MICoordinate near;
    private final float floor;
    private final List<MIOrdering> orderings;

    public MIQuery(List<String> properties, String query, MICoordinate near, float floor, List<MIOrdering> orderings) {
        this.properties = properties;
        this.query = query;
        this.near = near;
        this.floor = floor;
        this.orderings = orderings;
    }

    public List<String> getProperties() { return properties; }

    public String getQuery() { return query; }

    public MICoordinate getNear() { return near; }

    public float getFloor() { return floor; }

    public List<MIOrdering> getOrderings() { return orderings; }
}
