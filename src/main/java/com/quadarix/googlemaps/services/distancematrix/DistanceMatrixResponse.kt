/*
 * Reads a Distance Matrix JSON reply into this class and turns it into an
 * MPDistanceMatrixResponse. The nested deserializer walks the JSON object by hand. It first takes
 * the status, the error message and both address lists, then each row's elements with their
 * optional distance and duration pairs. toResponse then copies these into a new
 * MPDistanceMatrixResponse and adds one element row per parsed row, keeping their order. Both
 * address lists must be set before toResponse is called.
 */
package com.quadarix.googlemaps.services.distancematrix

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.quadarix.core.MPDistanceMatrixResponse
import java.lang.reflect.Type

/**
 * Parses the JSON response from the DistanceMatrix API, and converts
 * it to an [MPDistanceMatrixResponse]
 */
class DistanceMatrixResponse {
    /**
     * The deserializer sets this to an empty string when the JSON has no "status" key, so it is
     * always initialized after a parse.
     */
    @SerializedName("status")
    lateinit var status: String

    @SerializedName("error_message")
    var errorMessage: String? = null

    @SerializedName("destination_addresses")
    private var destinationAddresses: List<String>? = null

    @SerializedName("origin_addresses")
    private var originAddresses: List<String>? = null

    @SerializedName("rows")
    var rows: List<DistanceMatrixRow>? = null

    /**
     * Because these classes are inner, each instance needs an outer DistanceMatrixResponse. The
     * deserializer makes a new, empty one for every row and element rather than using the response
     * being built.
     */
    inner class DistanceMatrixRow(@SerializedName("elements") val elements: List<DistanceMatrixElement>)
    inner class DistanceMatrixElement(
        @SerializedName("distance") val distance: DistanceMatrixTextValue?,
        @SerializedName("duration") val duration: DistanceMatrixTextValue?,
        @SerializedName("status") val status: String
    ) {
        @SerializedName("error_message")
        var errorMessage: String? = null
    }

    inner class DistanceMatrixTextValue {
        @SerializedName("value")
        var value: String? = null

        @SerializedName("text")
        var text: String? = null
    }

    /**
     * Builds each field by explicit key lookups instead of relying on the annotations. Missing
     * optional keys become null, or an empty string for status.
     */
    class DistanceMatrixResponseDeserializer : JsonDeserializer<DistanceMatrixResponse> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): DistanceMatrixResponse? {
            // A JSON null, array or primitive gives a null result instead of an exception.
            if (json == null || !json.isJsonObject) {
                return null
            }

            val distanceMatrixResponse = DistanceMatrixResponse()

            val jsonObject = json.asJsonObject

            // Without a context, the address lists stay null even when the keys are present. That
            // makes the later toResponse call throw.
            distanceMatrixResponse.destinationAddresses =
                if (jsonObject.has("destination_addresses") && context != null) {
                    context.deserialize(
                        jsonObject.get("destination_addresses"),
                        MutableList::class.java
                    )
                } else null
            distanceMatrixResponse.originAddresses =
                if (jsonObject.has("origin_addresses") && context != null) {
                    context.deserialize(
                        jsonObject.get("origin_addresses"),
                        MutableList::class.java
                    )
                } else null

            distanceMatrixResponse.status = if (jsonObject.has("status")) {
                jsonObject.get("status").asString
            } else ""

            distanceMatrixResponse.errorMessage = if (jsonObject.has("error_message")) {
                jsonObject.get("error_message").asString
            } else null

            if (jsonObject.has("rows")) {
                val jsonRows = jsonObject.get("rows").asJsonArray
                val rowList = mutableListOf<DistanceMatrixRow>()
                for (jsonRowElement: JsonElement in jsonRows.iterator()) {
                    val jsonRow = jsonRowElement.asJsonObject
                    // The "elements" array is required on each row. The element's "status" below
                    // is required in the same way, while distance, duration and error_message are
                    // optional.
                    val jsonElements = jsonRow.get("elements").asJsonArray
                    val elementList = mutableListOf<DistanceMatrixElement>()
                    for (ratElement: JsonElement in jsonElements.iterator()) {
                        val rawElement = ratElement.asJsonObject
                        val distance: DistanceMatrixTextValue? =
                            if (rawElement.has("distance") && context != null) {
                                context.deserialize(
                                    rawElement.get("distance"),
                                    DistanceMatrixTextValue::class.java
                                )
                            } else null
                        val duration: DistanceMatrixTextValue? =
                            if (rawElement.has("duration") && context != null) {
                                context.deserialize(
                                    rawElement.get("duration"),
                                    DistanceMatrixTextValue::class.java
                                )
                            } else null
                        val elementStatus = rawElement.get("status").asString

                        // An element with no "error_message" key keeps the property's default of
                        // null.
                        val element = DistanceMatrixResponse().DistanceMatrixElement(distance, duration, elementStatus)
                        if (rawElement.has("error_message")) {
                            element.errorMessage =
                                rawElement.get("error_message").asString
                        }
                        elementList.add(element)
                    }
                    rowList.add(DistanceMatrixResponse().DistanceMatrixRow(elementList))
                }
                // When "rows" is absent, this field keeps its initial null. toResponse then treats
                // that as zero rows.
                distanceMatrixResponse.rows = rowList
            }

            return distanceMatrixResponse
        }
    }

    /**
     * Throws a NullPointerException if either address list is null. This happens when the keys
     * were absent or no deserialization context was given.
     */
    fun toResponse(): MPDistanceMatrixResponse {
        val apiResponse = MPDistanceMatrixResponse(
            destinationAddresses!!,
            originAddresses!!,
            status,
            errorMessage
        )

        for (row: DistanceMatrixRow in rows.orEmpty()) {
            val rowElements = mutableListOf<MPDistanceMatrixResponse.DistanceMatrixElement>()
            for (element: DistanceMatrixElement in row.elements) {
                // The value is a String?, so a present value such as "1234" passes through
                // unchanged. A missing value is turned into the text "null" rather than a null
                // field.
                val distance =
                    if (element.distance != null) MPDistanceMatrixResponse.TextPair(
                        element.distance!!.text,
                        element.distance?.value.toString()
                    ) else null
                val duration =
                    if (element.duration != null) MPDistanceMatrixResponse.TextPair(
                        element.duration!!.text,
                        element.duration?.value.toString()
                    ) else null

                // createElement is called on the new response, and the row is added as a whole
                // after all its elements are built. This keeps rows and elements in the order they
                // had in the JSON.
                rowElements.add(
                    apiResponse.createElement(
                        distance,
                        duration,
                        element.status,
                        element.errorMessage
                    )
                )
            }

            apiResponse.addElementRow(rowElements)
        }
        return apiResponse
    }
}
