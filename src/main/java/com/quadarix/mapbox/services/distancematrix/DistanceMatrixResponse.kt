/*
 * Holds a parsed distance-matrix reply and converts it into an MPDistanceMatrixResponse. The
 * nested deserializer reads the JSON object by hand. It builds the durations and distances grids
 * while keeping JSON nulls as null entries, so each value stays at its source and destination
 * position, and it hands each destinations and sources entry to the Gson context.
 * toMPDistanceMatrixResponse then gathers the names and walks sources in the outer loop and
 * destinations in the inner one. It adds one element row per source and marks any pair that lacks
 * a distance or a duration as NOT_FOUND.
 */
package com.quadarix.mapbox.services.distancematrix

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.quadarix.core.MPDistanceMatrixResponse
import com.quadarix.mapbox.services.Utils
import java.lang.reflect.Type

data class DistanceMatrixResponse(@SerializedName("code") var code: String = "",
                                  @SerializedName("durations") var durations: ArrayList<ArrayList<Double?>> = arrayListOf(),
                                  @SerializedName("distances") var distances: ArrayList<ArrayList<Double?>> = arrayListOf(),
                                  @SerializedName("destinations") var destinations: ArrayList<Destinations?> = arrayListOf(),
                                  @SerializedName("sources") var sources: ArrayList<Sources?> = arrayListOf())
{
    /**
     * Builds a matrix with one row per source. Each row holds an element per destination.
     * Example: 3 sources and 3 destinations give 3 rows of 3 elements each.
     */
    fun toMPDistanceMatrixResponse(): MPDistanceMatrixResponse {

        // Null source entries are left out of the name list, so this list can be shorter than
        // sources, while the loops below still index sources by position.
        val sourceNames = arrayListOf<String>()
        sources.forEach {
            it?.let {
                sourceNames.add(it.name)
            }
        }
        val destNames = arrayListOf<String>()
        destinations.forEach {
            it?.let {
                destNames.add(it.name)
            }
        }

        val mpRes = MPDistanceMatrixResponse(destNames, sourceNames, code, null)

        // Here col is the source index and selects the matrix row, and row is the destination
        // index: distances[1][2] is source 1 to destination 2. Both grids must have at least
        // sources.size rows of destinations.size entries, or the lookups throw
        // IndexOutOfBoundsException.
        for(col in 0 until sources.size){
            val elements = arrayListOf<MPDistanceMatrixResponse.DistanceMatrixElement>()
            for(row in 0 until destinations.size){
                // Skip pairs with a missing source or destination
                if(sources[col] == null || destinations[row] == null)
                    // A skipped pair adds no element, so its row comes out shorter, and a null
                    // source yields an empty row.
                    continue

                val d = distances[col][row]
                val t = durations[col][row]
                if(d != null && t != null) {
                    // Each TextPair holds the Utils-formatted text and the raw number as a string,
                    // so 1500.0 gives "1500.0" as the second part.
                    elements.add(mpRes.createElement(MPDistanceMatrixResponse.TextPair(Utils.distanceToString(d), d.toString()),
                                                     MPDistanceMatrixResponse.TextPair(Utils.timeToString(t), t.toString()),
                                                     code,
                                                     null))
                }
                else{
                    // This is reached when either the distance or the duration is null for an
                    // otherwise valid pair.
                    elements.add(mpRes.createElement(null, null, "NOT_FOUND", null))
                }
            }
            // A row is appended for every source, even when it is empty, so the row count equals
            // sources.size.
            mpRes.addElementRow(elements)
        }
        return mpRes
    }


    class DistanceMatrixResponseDeserializer : JsonDeserializer<DistanceMatrixResponse> {
        /**
         * Returns null for a null or non-object element, and any missing key falls back to an
         * empty value.
         */
        override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): DistanceMatrixResponse? {

            if(element != null && element.isJsonObject){
                val obj = element.asJsonObject
                val code = if(obj.has("code")) obj.get("code").asString else ""
                var durations = arrayListOf<ArrayList<Double?>>()
                if(obj.has("durations")){
                    val arr = obj.getAsJsonArray("durations")
                    for(item in arr)
                    {
                        val subArr = arrayListOf<Double?>()
                        // Every item must itself be an array, or asJsonArray throws an
                        // IllegalStateException.
                        for(subItem in item.asJsonArray){
                            if(subItem.isJsonNull){
                                subArr.add(null)
                            }
                            else {
                                subArr.add(subItem.asDouble)
                            }
                        }
                        durations.add(subArr)
                    }
                }
                var distances = arrayListOf<ArrayList<Double?>>()
                if(obj.has("distances")){
                    val arr = obj.getAsJsonArray("distances")
                    for(item in arr)
                    {
                        val subArr = arrayListOf<Double?>()
                        for(subItem in item.asJsonArray){
                            if(subItem.isJsonNull){
                                subArr.add(null)
                            }
                            else {
                                subArr.add(subItem.asDouble)
                            }
                        }
                        distances.add(subArr)
                    }
                }

                var destinations = arrayListOf<Destinations?>()
                if(obj.has("destinations")){
                    val arr = obj.getAsJsonArray("destinations")
                    for(item in arr){
                        // With a null context, null is added instead, which keeps the list's
                        // length and positions aligned with the JSON array.
                        destinations.add(context?.deserialize(item, Destinations::class.java))
                    }
                }

                var sources = arrayListOf<Sources?>()
                if(obj.has("sources")){
                    val arr = obj.getAsJsonArray("sources")
                    for(item in arr){
                        sources.add(context?.deserialize(item, Sources::class.java))
                    }
                }
                return DistanceMatrixResponse(code,
                                              durations,
                                              distances,
                                              destinations,
                                              sources)
            }
            // Gson passes this null back as the deserialized result.
            return null
        }
    }
}
