/*
 * Holds one location's data as Gson reads it, with each field bound to the JSON key named in its
 * annotation. It also gives a shallow copy, a name getter that turns escaped line breaks into real
 * ones, and visibility and search flags taken from bits of status.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

class LocationData implements Cloneable {
    @SerializedName("name")             String name;
    @SerializedName("description")      String description;
    @SerializedName("locationType")     String locationType;
    @SerializedName("type")             String type;
    @SerializedName("anchor")           MPPoint anchor;
    @SerializedName("categories")       HashMap<String, String> categories;
    @SerializedName("externalId")       String externalId;
    @SerializedName("floor")            String floor;
    @SerializedName("floorName")        String floorName;
    @SerializedName("building")         String building;
    @SerializedName("venue")            String venue;
    @SerializedName("fields")           HashMap<String,MPDataField> fields;
    @SerializedName("contact")          HashMap<String,MPDataField> contact;
    @SerializedName("imageURL")         String imageUrl;
    @SerializedName("additionalDetails")List<MPAdditionalDetail> additionalDetails;
    @SerializedName("bookable")         Boolean bookable;
    @SerializedName("activeFrom")       Long activeFrom;
    @SerializedName("activeTo")         Long activeTo;
    @SerializedName("displayRule")      MPImmutableDisplayRule displayRule;
    @SerializedName("aliases")          String[] aliases;
    @SerializedName("status")           Integer status;
    @SerializedName("locationSettings") MPLocationSettings locationSettings;

    /**
     * Gson uses this no-argument constructor, so locationSettings keeps this non-null default
     * whenever the JSON has no locationSettings key.
     */
    public LocationData() {
        locationSettings = new MPLocationSettings(null);
    }

    /** A shallow copy: the builder's setters replace fields, they don't change their values. */
    LocationData copy() {
        // The class implements Cloneable, so Object.clone does not throw here and the
        // AssertionError path is not reached. The copy shares its maps, list and array with the
        // original.
        try {
            return (LocationData) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getName() {
        if (name != null) {
            // Replaces the two-character sequence backslash followed by n with a real newline, so
            // a stored "Room\nA" is returned as two lines.
            return name.replace("\\n", "\n");
        }

        return null;
    }

    public final boolean isVisible() {
        // A missing status counts as visible; otherwise bit 0 decides. For example, status 2 gives
        // 2 & 1 = 0, so the location is hidden.
        return (status == null || (status & 1) != 0x00 );
    }

    public final boolean isSearchable() {
        // A missing status counts as searchable; otherwise bit 1 decides. Status 1 gives 1 & 2 =
        // 0, so the location is not searchable even though it is visible.
        return (status == null || (status & 2) != 0x00 );
    }
}
