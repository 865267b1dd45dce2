/*
 * Converts bounding boxes both ways between MPLatLngBounds and Mapbox CoordinateBounds, corner by
 * corner, through the point converters.
 */
package com.quadarix.mapbox.converters

import com.mapbox.maps.CoordinateBounds
import com.quadarix.core.models.MPLatLngBounds

/**
 * Converters for bounding box classes used by QuadaRix and Mapbox.
 */
object CoordinateBoundsConverter {

    @JvmStatic
    fun toCoordinateBounds(latLngBounds: MPLatLngBounds) : CoordinateBounds {
        // The southwest corner is passed first and the northeast corner second. Each corner goes
        // through toPoint, which swaps to longitude-first order.
        return CoordinateBounds(latLngBounds.southWest.toPoint(), latLngBounds.northEast.toPoint())

    }

    @JvmStatic
    fun toMPLatLngBounds(coordinateBounds: CoordinateBounds): MPLatLngBounds {
        return MPLatLngBounds(coordinateBounds.southwest.toMPLatLng(), coordinateBounds.northeast.toMPLatLng())
    }
}
