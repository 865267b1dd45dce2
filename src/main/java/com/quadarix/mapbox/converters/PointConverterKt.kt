package com.quadarix.mapbox.converters

import com.mapbox.geojson.Point
import com.quadarix.core.MPPoint
import com.quadarix.core.models.MPLatLng

// Extension functions delegating to PointConverter

fun Point.toMPLatLng() = PointConverter.toMPLatLng(this) // Converting single Point to MPLatLng

/**
 * Declared on a nullable receiver so a null list can be converted without a check, returning an
 * empty list.
 */
fun List<Point>?.toMPLatLngList() = PointConverter.toLatLngsList(this) // Converting list of Points to MPLatLng

fun MPLatLng.toPoint() = PointConverter.toPoint(this) // Converting single MPLatLng to Point

fun List<MPLatLng>?.toPointList() = PointConverter.toPointsList(this) // Converting list of MPLatLng to Points

/**
 * Converts only the point's latLng; any other MPPoint data is dropped.
 */
fun MPPoint.toPoint() = PointConverter.toPoint(this.latLng)
