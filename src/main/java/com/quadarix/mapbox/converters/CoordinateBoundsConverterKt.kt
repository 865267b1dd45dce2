/*
 * Adds extension-function forms of both CoordinateBoundsConverter methods, so bounds convert with
 * a member-style call.
 */
package com.quadarix.mapbox.converters

import com.mapbox.maps.CoordinateBounds
import com.quadarix.core.models.MPLatLngBounds

// Extension functions delegating to CoordinateBoundsConverter

fun MPLatLngBounds.toCoordinateBounds() = CoordinateBoundsConverter.toCoordinateBounds(this)

/**
 * Converts in the reverse direction and returns a new MPLatLngBounds built from the southwest and
 * northeast corners.
 */
fun CoordinateBounds.toMPLatLngBounds() = CoordinateBoundsConverter.toMPLatLngBounds(this)
