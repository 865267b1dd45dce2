/*
 * Holds the map module's layout resource ids as static int constants, so other code can reach them
 * through one class that is never instantiated.
 */
package com.welbemex.mapspeople;

/**
 * Layout ids of the map module, under the names its binding classes use (R.layout).
 */
public final class LayoutIds {
    /**
     * Private, so the class exists only for its static fields.
     */
    private LayoutIds() {
    }

    /**
     * Each constant holds the same value as the R.layout field of the same name.
     */
    public static final int mp_map_item_detail_view_model = R.layout.mp_map_item_detail_view_model;
    public static final int mp_map_screen = R.layout.mp_map_screen;
    public static final int mp_mapbox_map = R.layout.mp_mapbox_map;
    public static final int mp_route_directions_view_model = R.layout.mp_route_directions_view_model;
    public static final int mp_route_leg_directions_view_model = R.layout.mp_route_leg_directions_view_model;
    public static final int mp_route_planning_view_model = R.layout.mp_route_planning_view_model;
    public static final int mp_search_category_view_model = R.layout.mp_search_category_view_model;
    public static final int mp_search_map_view_model = R.layout.mp_search_map_view_model;
}
