/*
 * String ids for map style sources, kept as constants in a companion object so other classes refer
 * to each source by one shared name rather than repeating the literal.
 */
package com.quadarix.mapbox.internal

class Sources {
    companion object {
        const val ROUTEMARKER = "MIRouteMarkerSource"
        const val FLOORPLAN = "floorplanSource"
        const val WALL = "wallSource"
        const val EXTRUSION = "extrusionSource"
        const val GEOJSON = "MIGeoJsonSource"
        const val POSITIONING_CIRCLE_CENTER = "CIRCLE_CENTER_SOURCE_ID"
        const val POSITIONING_CIRCLE_FILL = "CIRCLE_FILL_SOURCE_ID"
        const val POSITIONING_ICON = "CIRCLE_CENTER_ICON_ID"
        const val STATIC_ROUTE = "ROUTE_STATIC_POLYLINE_GEOJSON_SOURCE"
        const val ANIMATED_ROUTE = "ROUTE_ANIMATED_POLYLINE_GEOJSON_SOURCE"
    }
}
