package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

/**
 * The two arrays are parallel: each row of values lines up with properties by position.
 */
class PropertyTable {

    @SerializedName("properties")
    private String[] properties;

    @SerializedName("values")
    private String[][] values;

    public PropertyTable() {
    }

    /**
     * Returns a String array containing the property names
     * @return String array of property names
     */
    public String[] getProperties() {
        return properties;
    }

    /**
     * Return the set of values at the given index
     * @param index the array index of the value set to return.
     * @return The set of values at the given index
     */
    public String[] getValuesAt(int index) { return values[index]; }
}
