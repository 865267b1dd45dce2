/*
 * Collects the drawable ids of the route maneuver icons as static int constants. There is one per
 * maneuver kind: left and right turns of three sharpnesses, u-turns, roundabouts, merge, straight,
 * stop, and the elevator and stairs icons.
 */
package com.welbemex.mapspeople;

/**
 * Drawable ids of the route maneuver icons (R.drawable).
 */
public final class ManeuverDrawables {
    /**
     * Private constructor, so the class serves only its constants and cannot be instantiated from
     * outside.
     */
    private ManeuverDrawables() {
    }

    /**
     * Each constant equals the R.drawable field of the same name, so it can be passed wherever a
     * drawable resource id is expected.
     */
    public static final int maneuver_elevator = R.drawable.maneuver_elevator;
    public static final int maneuver_merge = R.drawable.maneuver_merge;
    public static final int maneuver_roundabout_left = R.drawable.maneuver_roundabout_left;
    public static final int maneuver_roundabout_right = R.drawable.maneuver_roundabout_right;
    public static final int maneuver_stairs = R.drawable.maneuver_stairs;
    public static final int maneuver_stop = R.drawable.maneuver_stop;
    public static final int maneuver_straight = R.drawable.maneuver_straight;
    public static final int maneuver_turn_left = R.drawable.maneuver_turn_left;
    public static final int maneuver_turn_right = R.drawable.maneuver_turn_right;
    public static final int maneuver_turn_sharp_left = R.drawable.maneuver_turn_sharp_left;
    public static final int maneuver_turn_sharp_right = R.drawable.maneuver_turn_sharp_right;
    public static final int maneuver_turn_slight_left = R.drawable.maneuver_turn_slight_left;
    public static final int maneuver_turn_slight_right = R.drawable.maneuver_turn_slight_right;
    public static final int maneuver_uturn_left = R.drawable.maneuver_uturn_left;
    public static final int maneuver_uturn_right = R.drawable.maneuver_uturn_right;
}
