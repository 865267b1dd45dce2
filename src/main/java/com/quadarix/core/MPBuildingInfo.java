/*
 * A Gson-filled holder of a building's localized name, aliases and fields. @Keep keeps the class
 * and its fields through code shrinking.
 */
package com.quadarix.core;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The localized details of a building: name, aliases and data fields.
 */
@Keep
class MPBuildingInfo {
    @SerializedName("name")
    String a;
    @SerializedName("aliases")
    String[] b;
    @SerializedName("fields")
    HashMap<String, MPDataField> c;

    String getName() {
        return a;
    }

    String[] getAliases() {
        return b;
    }

    MPDataField getField(String fieldName) {
        // A missing fields map and an unknown name both give null.
        return c != null ? c.get(fieldName) : null;
    }
}
