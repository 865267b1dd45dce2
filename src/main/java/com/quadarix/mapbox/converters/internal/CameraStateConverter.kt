package com.quadarix.mapbox.converters.internal

import com.mapbox.maps.CameraState
import com.quadarix.core.models.MPCameraPosition
import com.quadarix.mapbox.converters.toMPLatLng

/**
 * Converts the Mapbox camera state into the QuadaRix camera model. Zoom is shifted by one level
 * between the two scales, so Mapbox zoom 17 becomes 18 here.
 */
internal object CameraStateConverter {

    @JvmStatic
    fun toMPCameraPosition(cameraState: CameraState): MPCameraPosition {
        return MPCameraPosition.Builder()
            .setBearing(cameraState.bearing.toFloat())
            .setTarget(cameraState.center.toMPLatLng())
            .setTilt(cameraState.pitch.toFloat())
            .setZoom(cameraState.zoom.toFloat() + 1)
            .build()
    }
}
