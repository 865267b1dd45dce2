/*
 * Gson-mapped destination entry of a distance-matrix reply, with non-null defaults for distance,
 * name and the location coordinate list.
 */
package com.quadarix.mapbox.services.distancematrix

import com.google.gson.annotations.SerializedName

data class Destinations(@SerializedName("distance") var distance: Double = 0.0,
                        @SerializedName("name") var name: String = "",
                        @SerializedName("location") var location: ArrayList<Double> = arrayListOf())
