package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * A category parsed from JSON. isEqualTo matches on value, not key.
 */
public class MPCategory {

    @SerializedName("key")
    String key;

    @SerializedName("value")
    String value;

    @SerializedName("fields")
    HashMap<String, MPDataField> fields;

    @SerializedName("childKeys")
    List<String> childKeys;

    int priority;

    /**
     * An empty fields map becomes null so getField and getFields have a single "no fields" case.
     */
    public void clearEmptyFields() {
        if(fields != null && fields.isEmpty()) {
            fields = null;
        }
    }

    public List<String> getChildKeys() {
        return childKeys;
    }

    public MPDataField getField(String name) {
        return (this.fields != null && name != null)
                ? fields.get(name)
                : null;
    }

    public HashMap<String, MPDataField> getFields() {
        return fields;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * This throws if category is null, and also throws if this.value is null.
     */
    public boolean isEqualTo(MPCategory category) {
        return this.isEqualTo(category.value);
    }

    /**
     * Returns a string representation of the category. When {@link MPDebugLog#isDeveloperMode()} equals true,
     * the string will contain the key and value of the category,
     * or the default Object.toString output otherwise.
     *
     * @return  String representing the debug and troubleshooting details about this object.
     */
    @Override
    public String toString() {
        return (MPDebugLog.isDeveloperMode()) ? (key + " - " + value) : super.toString();
    }

    /**
     * "Meeting Room" matches "meeting-room". A null argument gives false, but a null value on this
     * category throws.
     */
    public boolean isEqualTo(String other) {
        if(other != null) {
            // compare case-insensitively, treating spaces as dashes
            return this.value.toLowerCase(Locale.ROOT).
                    replace(" ", "-").equalsIgnoreCase(
                            other.toLowerCase(Locale.ROOT).
                            replace(" ", "-")
                    );
        }
        return false;
    }
}
