/*
 * Holds settings for a positioning provider read from JSON: an access key and secret, a mapping
 * from provider floor numbers to floor indices, and an optional priority.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Settings used for IndoorAtlas positioning
 */
public class MPIndoorAtlasConfig implements MPPositionProviderConfig{
    @SerializedName("key")
    private String key;
    @SerializedName("secret")
    private String secret;
    @SerializedName("floorMapping")
    private Map<String, Integer> floorMapping;
    @SerializedName("priority")
    private Integer priority;

    public String getKey() {
        return key;
    }

    /**
     * Mapping keys are strings, so a floor number such as 2 is looked up as "2". Returns null when
     * no mapping was loaded or the key is absent.
     */
    public Integer getMappedFloorIndex(int iaFloorIndex) {
        String key = String.valueOf(iaFloorIndex);
        if (this.floorMapping != null && this.floorMapping.containsKey(key)) {
            return this.floorMapping.get(key);
        }

        return null;
    }

    @Override
    public int getPriority() {
        // An unset priority reads as Integer.MAX_VALUE.
        return priority != null ? priority : Integer.MAX_VALUE;
    }

    public String getSecret() {
        return secret;
    }
}
