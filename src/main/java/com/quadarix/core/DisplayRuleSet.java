/*
 * Holds the selection and highlight display rules, which Gson fills from the JSON keys of the same
 * names.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

class DisplayRuleSet {
    @SerializedName("selection") MPImmutableDisplayRule selection;
    @SerializedName("highlight") MPImmutableDisplayRule highlight;
}
