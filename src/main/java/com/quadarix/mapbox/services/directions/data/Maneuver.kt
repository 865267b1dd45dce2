package com.quadarix.mapbox.services.directions.data

import com.google.gson.annotations.SerializedName

/**
 * Gson-mapped maneuver of a route step: what to do where the step starts.
 */
data class Maneuver(
    @SerializedName("type") var type: String? = null,
    @SerializedName("modifier") var modifier: String? = null,
    @SerializedName("instruction") var instruction: String? = null,
    @SerializedName("bearing_before") var bearingBefore: Double? = null,
    @SerializedName("bearing_after") var bearingAfter: Double? = null,
    @SerializedName("location") var location: ArrayList<Double> = ArrayList(),
)
