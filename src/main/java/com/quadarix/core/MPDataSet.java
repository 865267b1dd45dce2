/*
 * Gson fills the private fields by their serialized names.
 */
package com.quadarix.core;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The description of the data set loaded for the solution.
 */
@Keep
public class MPDataSet {
    /**
     * The class has no setters, so values come only from deserialization.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
