/*
 * A plain Gson target with public mutable fields; @Keep keeps the class and its fields through
 * code shrinking.
 */
package com.quadarix.core;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A shape derived from a location (its floor plan, wall or extrusion), keyed by the location id.
 */
@Keep
public class MPDerivedGeometry {
    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public String type;
    /**
     * The shape itself; type names which kind of derived shape it is.
     */
    @SerializedName("geometry")
    public MPGeometry geometry;
}
