package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

/**
 * Settings for 3D rendering of the map on the client.
 */
public class MPSettings3D {

    // ***********************************************************************
    // *** Members
    // ***********************************************************************
    @SerializedName("extrusionOpacity") private Float extrusionOpacity;
    @SerializedName("wallOpacity")          private Float wallOpacity;

    // ***********************************************************************
    // *** Public methods
    // ***********************************************************************
    /**
     * Gets the opacity between 0 and 1 used for the extruded buildings or a default value of 1.0 if not set.
     * @return The extrusion opacity.
     */
    public Float getExtrusionOpacityOrDefault() {
        // Only the stored value is checked; the value returned when it is not set is 1.0.
        return extrusionOpacity == null ? 1 : extrusionOpacity;
    }

    /**
     * Gets the opacity between 0 and 1 used for extruded walls or a default value of 1.0 if not set.
     * @return The wall opacity.
     */
    public Float getWallOpacityOrDefault() {
        return wallOpacity == null ? 1 : wallOpacity;
    }

    public Float getExtrusionOpacity(){
        return extrusionOpacity;
    }
    public Float getWallOpacity(){
        return wallOpacity;
    }


    /**
     * Sets the opacity of all extruded buildings.
     * @param extrusionOpacity The opacity between 0 and 1.
     * @throws IllegalArgumentException if {@code extrusionOpacity} is invalid (not between 0 and 1.0).
     */
    public void setExtrusionOpacity(Float extrusionOpacity) throws  IllegalArgumentException {
        // null is allowed and clears the value, so the OrDefault getter falls back to 1.0.
        if(!isValidExtrusionOpacity(extrusionOpacity))
            throw new IllegalArgumentException();

        this.extrusionOpacity = extrusionOpacity;
    }

    /**
     * Sets the opacity for all extruded walls.
     * @param  wallOpacity The opacity between 0 and 1.
     * @throws IllegalArgumentException if {@code wallOpacity} is invalid (not between 0 and 1.0).
     */
    public void setWallOpacity(Float wallOpacity) throws IllegalArgumentException {
        if(!isValidWallOpacity(wallOpacity))
            throw new IllegalArgumentException();

        this.wallOpacity = wallOpacity;
    }

    // ***********************************************************************
    // *** Private methods
    // ***********************************************************************
    private boolean isValidExtrusionOpacity(Float extrusionOpacity) {
        // Valid above 0 up to and including 1, so 1.0, the default when unset, is accepted.
        // NaN is rejected, since both comparisons are false for it.
        return extrusionOpacity == null || (extrusionOpacity > 0f && extrusionOpacity <= 1f);
    }

    private boolean isValidWallOpacity(Float wallOpacity) {
        // Same range (0, 1] as the extrusion opacity check.
        return wallOpacity == null || (wallOpacity > 0f && wallOpacity <= 1f);
    }

}
