/*
 * Gson model for one point entry of a matrix response, holding a distance, a name and a location
 * number list, each with a default value.
 */
package com.quadarix.mapbox.services.distancematrix

import com.google.gson.annotations.SerializedName

data class Sources(
    @SerializedName("distance")
    var distance: Double = 0.0,

    @SerializedName("name")
    var name: String = "",

    @SerializedName("location")
    var location: ArrayList<Double> = ArrayList()
)
