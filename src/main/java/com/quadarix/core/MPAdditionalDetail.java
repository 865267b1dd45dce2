/*
 * Read-only model whose fields are bound to JSON keys by Gson SerializedName annotations; getters
 * return the stored values as they are, and an absent key leaves its field null.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

public final class MPAdditionalDetail {
    @SerializedName("active")
    private Boolean active;

    @SerializedName("detailType")
    private MPDetailType detailType;

    @SerializedName("displayText")
    private String displayText;

    @SerializedName("icon")
    private String icon;

    @SerializedName("key")
    private String key;

    @SerializedName("openingHours")
    private MPOpeningHours openingHours;

    @SerializedName("value")
    private String value;

    /**
     * Can return null when the key was absent; unboxing it directly would then throw.
     */
    public final Boolean getActive() {
        return this.active;
    }

    public final MPDetailType getDetailType() {
        return this.detailType;
    }

    public final String getDisplayText() {
        return this.displayText;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getKey() {
        return this.key;
    }

    public final MPOpeningHours getOpeningHours() {
        return this.openingHours;
    }

    public final String getValue() {
        return this.value;
    }
}
