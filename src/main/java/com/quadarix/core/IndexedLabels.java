/*
 * Gson target that reads an index number and a string-to-string label map from the JSON keys index
 * and labels.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

class IndexedLabels {

    @SerializedName("index")
    int index;

    @SerializedName("labels")
    HashMap<String, String> labels;

    public IndexedLabels() {
    }
}
