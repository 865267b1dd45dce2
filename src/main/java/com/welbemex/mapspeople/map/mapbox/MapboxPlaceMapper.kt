package com.welbemex.mapspeople.map.mapbox

import com.fasterxml.jackson.databind.JsonNode
import app.json.getDouble
import app.json.getFloat
import app.json.getString
import place.Place

/**
 * Maps a JSON entry to a [Place]. The location is only set when it has both "lat" and "lon".
 */
class MapboxPlaceMapper : (Map.Entry<String, JsonNode>) -> Place {
    override fun invoke(entry: Map.Entry<String, JsonNode>): Place {
        // The key is trimmed, so " a " and "a" give the same id.
        val id = entry.key.trim()
        val title = getString("title", entry.value)?.trim()
        // A "location" object missing "lat" or "lon" gives a null location instead of failing.
        val location: Place.Location? = entry.value.get("location")
            ?.takeIf { it.has("lat") && it.has("lon") }
            ?.let {
                // Both coordinates are required past the check above, while altitude may be null.
                Place.Location(
                    getDouble("lat", it)!!,
                    getDouble("lon", it)!!,
                    getFloat("altitude", it)
                )
            }
        return Place(id, title, location)
    }
}
