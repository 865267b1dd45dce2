package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

/**
 * The POI can contain several OpeningHours objects. Currently it is possible to retrieve the regular standard opening hours for the POI.
 */
public final class MPOpeningHours
{
    @SerializedName( "standardOpeningHours" )
    private MPWeeklyOpeningHours standardHours;

    /**
     * Gets the standard opening hours for this POI, if present.
     * @return The regular standard opening hours for the location, if available.
     */
    public final MPWeeklyOpeningHours getStandardOpeningHours()
    {
        return standardHours;
    }

    @Override
    public String toString() {
        // Falls back to a fixed message when no standard hours are present or their text is null.
        if ( standardHours != null ) {
            String text = standardHours.toString();
            if ( text != null ) {
                return text;
            }
        }
        return "No standard opening hours available";
    }
}
