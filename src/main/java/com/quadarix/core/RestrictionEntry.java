/*
 * Gson-read pair of an element index and its restriction strings, which
 * GraphData.buildRestrictionMap turns into map entries.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class RestrictionEntry {

    @SerializedName("index")
    public int index;

    @SerializedName("restrictions")
    public List<String> restrictions;

    public RestrictionEntry() {
    }
}
