/*
 * Read-only settings the map module needs: API keys, the Mapbox switch, and optional default
 * style, venue, building and location ids.
 */
package com.welbemex.mapspeople.dependencies

/** The map module's keys and default ids (read from the app's meta-data by TordelorMapConfig). */
interface MapsPeopleConfig {
    val quadaRixKey: String
    val mapboxKey: String?
    val googleMapsApiKey: String
    val isUseMapbox: Boolean
    val styleId: String?
    val venueId: String?
    val buildingId: String?
    val locationId: String?
}
