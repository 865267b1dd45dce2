/*
 * Gson-mapped waypoint whose distance, name and location list are each read from the matching JSON
 * key.
 */
package com.quadarix.mapbox.services.directions.data

import com.google.gson.annotations.SerializedName

data class Waypoints (
    @SerializedName("distance") var distance: Double? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("location") var location: ArrayList<Double> = ArrayList()
)
