/*
 * Holds a geometry read by Gson: coordinate positions as lists of doubles, plus a type string.
 */
package com.quadarix.mapbox.services.directions.data

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class Geometry(
    @SerializedName("coordinates") var coordinates: ArrayList<ArrayList<Double>> = ArrayList(),
    @SerializedName("type") var type: String? = null,
)
