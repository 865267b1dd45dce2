/*
 * Gson-mapped model of one route step, with each field filled from the JSON key named in its
 * @SerializedName; the no-argument defaults give an empty intersections list and fresh Maneuver
 * and Geometry objects.
 */
package com.quadarix.mapbox.services.directions.data

import com.google.gson.annotations.SerializedName

data class Steps (
    @SerializedName("intersections") var intersections: ArrayList<Intersections> = ArrayList(),
    @SerializedName("maneuver") var maneuver: Maneuver? = Maneuver(),
    @SerializedName("name") var name: String? = null,
    @SerializedName("duration") var duration: Double? = null,
    @SerializedName("distance") var distance: Double? = null,
    @SerializedName("driving_side") var drivingSide: String? = null,
    @SerializedName("weight") var weight: Double? = null,
    @SerializedName("mode") var mode: String? = null,
    @SerializedName("geometry") var geometry: Geometry? = Geometry()
)
