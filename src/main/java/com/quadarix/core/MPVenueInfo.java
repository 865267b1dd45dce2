/*
 * The fields are package-visible and are filled by Gson from the name, aliases and fields keys.
 * Data fields have no getter here.
 */
package com.quadarix.core;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The localized details of a venue: name, aliases and data fields.
 */
@Keep
public class MPVenueInfo {
    @SerializedName("name")
    String name;
    @SerializedName("aliases")
    String[] aliases;
    @SerializedName("fields")
    HashMap<String, MPDataField> dataFields;

    public String getName() {
        return name;
    }

    public String[] getAliases() {
        return aliases;
    }
}
