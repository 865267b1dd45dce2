/*
 * Maps each of the four badge corners to an MPBadgePosition and an MPAlign, and maps a position
 * back to a corner. Gson writes and reads each constant under its own name.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

/**
 * The enum to coordinate the corner of where the badge gets drawn.
 */
enum BadgeCorner {
    @SerializedName("BOTTOM_RIGHT") BOTTOM_RIGHT(MPBadgePosition.bottomRight),
    @SerializedName("BOTTOM_LEFT") BOTTOM_LEFT(MPBadgePosition.bottomLeft),
    @SerializedName("TOP_RIGHT") TOP_RIGHT(MPBadgePosition.topRight),
    @SerializedName("TOP_LEFT") TOP_LEFT(MPBadgePosition.topLeft);

    MPBadgePosition badgePosition;
    BadgeCorner(MPBadgePosition p) { badgePosition = p; }

    /**
     * BOTTOM_LEFT shares its branch with the default, so both give LEFT_BOTTOM.
     */
    public MPAlign getAlign() {
        switch (this) {
            case TOP_LEFT:
                return MPAlign.LEFT_TOP;
            case TOP_RIGHT:
                return MPAlign.RIGHT_TOP;
            case BOTTOM_RIGHT:
                return MPAlign.RIGHT_BOTTOM;
            case BOTTOM_LEFT:
            default:
                return MPAlign.LEFT_BOTTOM;
        }
    }

    /**
     * Compares p with equals against three positions in turn. topRight, or any position not among
     * those three, falls through to TOP_RIGHT. A null p throws NullPointerException at the first
     * equals.
     */
    public static BadgeCorner fromBadgePosition(MPBadgePosition p) {
        if (p.equals(MPBadgePosition.bottomLeft)) {
            return BadgeCorner.BOTTOM_LEFT;
        }
        else if(p.equals(MPBadgePosition.bottomRight)) {
            return BadgeCorner.BOTTOM_RIGHT;
        }
        else if(p.equals(MPBadgePosition.topLeft)) {
            return BadgeCorner.TOP_LEFT;
        }
        // Default to upper right
        return BadgeCorner.TOP_RIGHT;
    }

}
