/*
 * Converts between Mapbox geojson Points and MPLatLng, for single values and for lists.
 */
package com.quadarix.mapbox.converters

import com.mapbox.geojson.Point
import com.quadarix.core.models.MPLatLng

/**
 * Converters for points and list of points used by QuadaRix and Mapbox.
 */
object PointConverter {

    @JvmStatic
    fun toMPLatLng(point: Point): MPLatLng {
        // Point stores longitude first, so latitude() and longitude() are read explicitly to build
        // MPLatLng in lat, lng order.
        return MPLatLng(point.latitude(), point.longitude())
    }

    @JvmStatic
    fun toLatLngsList(points: List<Point>?): List<MPLatLng> {
        val result: MutableList<MPLatLng> = mutableListOf()

        points?.forEach {
            result.add(it.toMPLatLng())
        }

        return result
    }

    @JvmStatic
    fun toPoint(latLng: MPLatLng): Point {
        // fromLngLat takes longitude first, so MPLatLng(52.0, 13.0) becomes a Point with longitude
        // 13.0 and latitude 52.0.
        return Point.fromLngLat(latLng.lng, latLng.lat)
    }

    @JvmStatic
    fun toPointsList(latLngs: List<MPLatLng>?): List<Point> {
        val result: MutableList<Point> = mutableListOf()

        latLngs?.forEach {
            result.add(it.toPoint())
        }

        return result
    }
}
