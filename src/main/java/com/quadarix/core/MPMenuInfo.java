/*
 * Gson fills all three fields from the JSON keys of the same names. There are no setters, so a
 * missing key gives a null getter result.
 */
package com.quadarix.core;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of an app-config menu, as the app config lists them per menu key.
 */
@Keep
public class MPMenuInfo {
    @SerializedName("categoryKey")
    private String categoryKey;

    @SerializedName("name")
    private String name;

    @SerializedName("iconUrl")
    private String iconUrl;

    public String getCategoryKey() {
        return categoryKey;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
