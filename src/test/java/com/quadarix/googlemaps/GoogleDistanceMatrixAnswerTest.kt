/*
 * Parses a distance-matrix JSON answer through MPJsonParser using the response's own deserializer,
 * then converts it with toResponse. Checks the destination addresses and one row of two elements:
 * the fields of a good element and of a failed one.
 */
package com.quadarix.googlemaps

import com.quadarix.core.MPJsonParser
import com.quadarix.googlemaps.services.distancematrix.DistanceMatrixResponse
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A Google distance-matrix answer becomes the SDK's response element by element; an element that
 * failed keeps its status and has no distance (-1).
 */
class GoogleDistanceMatrixAnswerTest {

    @Test
    fun answerGivesItsElementsAndAFailedElementHasNoDistance() {
        // Registered before parsing, so parse uses this deserializer for DistanceMatrixResponse.
        MPJsonParser.registerTypeAdapter(
            DistanceMatrixResponse::class.java,
            DistanceMatrixResponse.DistanceMatrixResponseDeserializer()
        )
        val json = """{"status":"OK","origin_addresses":["A"],"destination_addresses":["B","C"],
            "rows":[{"elements":[
              {"status":"OK","distance":{"text":"1.2 km","value":1200},"duration":{"text":"4 mins","value":240}},
              {"status":"NOT_FOUND"}]}]}"""

        val answer = MPJsonParser.parse(json, DistanceMatrixResponse::class.java).toResponse()

        val elements = answer.rows.single().elements
        assertEquals(listOf("B", "C"), answer.destinationAddresses)
        // Distance and duration come from each element's numeric value, not its text: 1200 and 240
        // here.
        assertEquals(1200.0, elements[0].distance, 0.0)
        assertEquals(240.0, elements[0].duration, 0.0)
        assertEquals("NOT_FOUND", elements[1].status)
        // The NOT_FOUND element carries no distance object at all.
        assertEquals(-1.0, elements[1].distance, 0.0)
    }
}
