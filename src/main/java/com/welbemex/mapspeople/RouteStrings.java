/*
 * Collects the map module's string resource ids as static int constants under their resource
 * names. They cover separators, the map-initialization error, route directions titles, remaining
 * distance and time, the route planning title and the route step texts.
 */
package com.welbemex.mapspeople;

/**
 * String ids of the map module's texts (R.string).
 */
public final class RouteStrings {
    /**
     * Private, so the class is used only for its constants.
     */
    private RouteStrings() {
    }

    /**
     * Each value equals the R.string field of the same name; turning it into text needs a Context.
     */
    public static final int comma_space_separator = R.string.comma_space_separator;
    public static final int initializing_map_error_message_format = R.string.initializing_map_error_message_format;
    public static final int middle_dot_with_spaces = R.string.middle_dot_with_spaces;
    public static final int route_directions_subtitle_format = R.string.route_directions_subtitle_format;
    public static final int route_directions_title_format = R.string.route_directions_title_format;
    /**
     * The long and short remaining-distance and remaining-time ids come in pairs under matching
     * names.
     */
    public static final int route_display_long_distance_remaining_format = R.string.route_display_long_distance_remaining_format;
    public static final int route_display_long_time_remaining_format = R.string.route_display_long_time_remaining_format;
    public static final int route_display_short_distance_remaining_format = R.string.route_display_short_distance_remaining_format;
    public static final int route_display_short_time_remaining_format = R.string.route_display_short_time_remaining_format;
    public static final int route_planning_toolbar_title = R.string.route_planning_toolbar_title;
    public static final int route_step_direction_with_arrival_name = R.string.route_step_direction_with_arrival_name;
    public static final int route_step_direction_with_departure_name = R.string.route_step_direction_with_departure_name;
    public static final int route_step_direction_with_distance_format = R.string.route_step_direction_with_distance_format;
}
