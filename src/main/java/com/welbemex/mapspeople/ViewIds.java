/*
 * Collects the view ids used across the map module's layouts as static int constants under their
 * R.id names. They include the bottom sheet parts, the search and route fields, the route-leg
 * pager and buttons, and the detail view's title, image and description. The class has only static
 * fields and a private constructor, so it is never instantiated.
 */
package com.welbemex.mapspeople;

/**
 * View ids of the map module's layouts, under the names its binding classes use (R.id).
 */
public final class ViewIds {
    /**
     * Private, so no instance of this constants holder can be created.
     */
    private ViewIds() {
    }

    /**
     * Each constant equals the R.id field of the same name. An id finds a view only within a
     * layout that contains it, so findViewById with it returns null elsewhere.
     */
    public static final int allow_stairs_button = R.id.allow_stairs_button;
    public static final int barrier_below_buttons = R.id.barrier_below_buttons;
    public static final int bottom_sheet = R.id.bottom_sheet;
    public static final int bottom_sheet_content_container = R.id.bottom_sheet_content_container;
    public static final int bottom_sheet_drag_handle = R.id.bottom_sheet_drag_handle;
    public static final int bottom_sheet_shadow = R.id.bottom_sheet_shadow;
    public static final int bottom_sheet_top = R.id.bottom_sheet_top;
    /**
     * View binding turns these snake_case ids into camelCase fields, so close_button is the
     * closeButton that MapItemDetailBinder wires up.
     */
    public static final int close_button = R.id.close_button;
    public static final int description = R.id.description;
    public static final int distance = R.id.distance;
    public static final int divider = R.id.divider;
    public static final int divider_below_search = R.id.divider_below_search;
    public static final int end_label = R.id.end_label;
    public static final int end_search_field = R.id.end_search_field;
    /**
     * MapItemDetailBinder shows this button only when the item has categories.
     */
    public static final int get_directions_button = R.id.get_directions_button;
    public static final int icon = R.id.icon;
    /**
     * MapItemDetailBinder inflates the custom link binding into this view only when the item has a
     * link view model.
     */
    public static final int link_button = R.id.link_button;
    public static final int location_button = R.id.location_button;
    public static final int map_container = R.id.map_container;
    public static final int map_item_detail_image = R.id.map_item_detail_image;
    public static final int map_location_detail_container = R.id.map_location_detail_container;
    public static final int next_route_leg_button = R.id.next_route_leg_button;
    public static final int previous_route_leg_button = R.id.previous_route_leg_button;
    public static final int route_leg_pager = R.id.route_leg_pager;
    public static final int search_button = R.id.search_button;
    public static final int search_field = R.id.search_field;
    public static final int search_field_label_barrier = R.id.search_field_label_barrier;
    public static final int search_results_container = R.id.search_results_container;
    /**
     * MapItemDetailBinder makes this spacer visible only when the link button is bound too.
     */
    public static final int space_between_buttons = R.id.space_between_buttons;
    public static final int start_label = R.id.start_label;
    public static final int start_search_field = R.id.start_search_field;
    public static final int subtitle = R.id.subtitle;
    public static final int swap_locations_button = R.id.swap_locations_button;
    public static final int title = R.id.title;
}
