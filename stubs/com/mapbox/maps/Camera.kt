// Stand-in for the camera types of the Mapbox Maps SDK (not served on Maven Central). Not the
// real library: plain holders of the values that the code sets and reads.
package com.mapbox.maps

import com.mapbox.geojson.Point

/** Insets in pixels, in the order top, left, bottom, right. */
data class EdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double)

data class ScreenCoordinate(val x: Double, val y: Double)

data class CoordinateBounds(val southwest: Point, val northeast: Point) {
    /** The middle of the bounds, in degrees. */
    fun center(): Point = Point.fromLngLat(
        (southwest.longitude() + northeast.longitude()) / 2, (southwest.latitude() + northeast.latitude()) / 2,
    )
}

/** Where the camera is. */
data class CameraState(val center: Point, val padding: EdgeInsets, val zoom: Double, val bearing: Double, val pitch: Double)

/** A camera change: only the values that are set change. */
data class CameraOptions(
    val center: Point?, val padding: EdgeInsets?, val zoom: Double?, val bearing: Double?, val pitch: Double?,
) {
    /**
     * This builder has no anchor setter, which the SDK's CameraOptions builder has.
     */
    class Builder {
        private var center: Point? = null
        private var padding: EdgeInsets? = null
        private var zoom: Double? = null
        private var bearing: Double? = null
        private var pitch: Double? = null

        fun center(center: Point?) = apply { this.center = center }
        fun padding(padding: EdgeInsets?) = apply { this.padding = padding }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun bearing(bearing: Double?) = apply { this.bearing = bearing }
        fun pitch(pitch: Double?) = apply { this.pitch = pitch }
        fun build() = CameraOptions(center, padding, zoom, bearing, pitch)
    }
}

/** Limits of the camera. */
data class CameraBounds(val bounds: CoordinateBounds, val maxZoom: Double, val minZoom: Double)

/**
 * Only bounds and zoom limits here; the SDK's bounds options also take pitch limits.
 */
data class CameraBoundsOptions(val bounds: CoordinateBounds?, val maxZoom: Double?, val minZoom: Double?) {
    class Builder {
        private var bounds: CoordinateBounds? = null
        private var maxZoom: Double? = null
        private var minZoom: Double? = null

        fun bounds(bounds: CoordinateBounds?) = apply { this.bounds = bounds }
        fun maxZoom(maxZoom: Double?) = apply { this.maxZoom = maxZoom }
        fun minZoom(minZoom: Double?) = apply { this.minZoom = minZoom }
        fun build() = CameraBoundsOptions(bounds, maxZoom, minZoom)
    }
}

/** A camera change event. */
class CameraChanged(val cameraState: CameraState)

fun interface CameraChangedCallback {
    fun run(cameraChanged: CameraChanged)
}
