/*
 * Names the maneuver strings used in route directions and turns a relative bearing into one of
 * them. getManeuver splits the circle into 45° sectors centred on multiples of 45°, reading right
 * turns from 22.5° to 157.5° and left turns from 202.5° to 337.5°. U_TURN has the same value as
 * U_TURN_LEFT, and getManeuver returns U_TURN_LEFT for the whole sector around 180°.
 */
package com.quadarix.core;

/**
 * Maneuver keywords used in route directions.
 */
public class MPManeuver {

    public static final String MERGE = "merge";
    public static final String RAMP_LEFT = "ramp-left";
    public static final String RAMP_RIGHT = "ramp-right";
    public static final String KEEP_LEFT = "keep-left";
    public static final String KEEP_RIGHT = "keep-right";
    public static final String ROUNDABOUT_LEFT = "roundabout-left";
    public static final String ROUNDABOUT_RIGHT = "roundabout-right";
    public static final String FORK_LEFT = "fork-left";
    public static final String FORK_RIGHT = "fork-right";
    public static final String FERRY = "ferry";
    public static final String FERRYTRAIN = "ferry-train";
    public static final String STRAIGHT_AHEAD = "straight";
    public static final String STRAIGHT_AHEAD_VIA_STAIRS = "straight-v-stairs";
    public static final String STRAIGHT_AHEAD_VIA_ELEVATOR = "straight-v-elevator";
    public static final String LEFT = "turn-left";
    public static final String LEFT_SHARP = "turn-sharp-left";
    public static final String LEFT_SLIGHT = "turn-slight-left";
    public static final String U_TURN_RIGHT = "uturn-right";
    public static final String U_TURN_LEFT = "uturn-left";
    public static final String U_TURN = "uturn-left";
    public static final String RIGHT = "turn-right";
    public static final String RIGHT_SHARP = "turn-sharp-right";
    public static final String RIGHT_SLIGHT = "turn-slight-right";


    /**
     * Calculates direction keyword based on a bearing.
     *
     * @param bearing directions bearing
     * @return Direction by keyword.
     */
    public static String getManeuver( float bearing ) {

        // Sector bounds are exclusive on the lower side, so 22.5 itself is straight and 67.5 is a
        // slight right. Example: 90 passes the 67.5 test and gives "turn-right", and 200 gives
        // "uturn-left". Negative values, values of 22.5 or less, and NaN all fall through to
        // straight.
        if ( bearing > 337.5 ) {
            return MPManeuver.STRAIGHT_AHEAD;
        } else if ( bearing > 292.5 ) {
            return MPManeuver.LEFT_SLIGHT;
        } else if ( bearing > 247.5 ) {
            return MPManeuver.LEFT;
        } else if ( bearing > 202.5 ) {
            return MPManeuver.LEFT_SHARP;
        } else if ( bearing > 157.5 ) {
            return MPManeuver.U_TURN_LEFT;
        } else if ( bearing > 112.5 ) {
            return MPManeuver.RIGHT_SHARP;
        } else if ( bearing > 67.5 ) {
            return MPManeuver.RIGHT;
        } else if ( bearing > 22.5 ) {
            return MPManeuver.RIGHT_SLIGHT;
        } else {
            return MPManeuver.STRAIGHT_AHEAD;
        }
    }

}
