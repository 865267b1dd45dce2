/*
 * Maps one intersection from the Directions JSON, renaming its snake_case keys to Kotlin
 * properties through SerializedName.
 */
package com.quadarix.mapbox.services.directions.data

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin provides a no-arg constructor, and keys missing from
 * the JSON leave these nulls and empty lists.
 */
data class Intersections(
    @SerializedName("entry") var entry: ArrayList<Boolean> = ArrayList(),
    @SerializedName("bearings") var bearings: ArrayList<Int> = ArrayList(),
    @SerializedName("duration") var duration: Double? = null,
    @SerializedName("is_urban") var isUrban: Boolean? = null,
    @SerializedName("admin_index") var adminIndex: Int? = null,
    @SerializedName("out") var out: Int? = null,
    @SerializedName("weight") var weight: Double? = null,
    @SerializedName("geometry_index") var geometryIndex: Int? = null,
    @SerializedName("location") var location: ArrayList<Double> = ArrayList(),
)
