/*
 * Projects between screen pixels and geographic coordinates for one MapboxMap and its MapView, and
 * takes a snapshot of the camera when it is built. The zoom values and the visible region are
 * computed once, in the constructor, so an instance describes the camera at that moment only. The
 * visible region comes from projecting the four view corners through fromScreenLocation and taking
 * the minimum and maximum of their latitudes and longitudes. Both projection methods query Mapbox
 * inline on the main thread; on any other thread they block the caller until the main dispatcher
 * has run the query.
 */
package com.quadarix.mapbox

import android.graphics.Point
import android.os.Looper
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenCoordinate
import com.quadarix.core.MPIProjection
import com.quadarix.core.models.MPLatLng
import com.quadarix.core.models.MPLatLngBounds
import com.quadarix.core.models.MPVisibleRegion
import com.quadarix.mapbox.converters.toMPLatLng
import com.quadarix.mapbox.converters.toPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Implementation of MPIProjection that provides conversion operations between geographical
 * coordinates and screen points.
 *
 * @param mMap The MapboxMap instance.
 * @param mMapView The MapView instance.
 */
class MPProjection(mMap: MapboxMap, private val mMapView: MapView) : MPIProjection {
    private val mapboxMap = mMap
    /**
     * The reported zoom is one level above the camera zoom. A camera zoom of 15.0 gives getZoom()
     * 16.0, while getNativeZoom() returns 15.0.
     */
    private val zoom = mMap.cameraState.zoom.toFloat() + 1f
    private val nativeZoom = mMap.cameraState.zoom.toFloat()
    private val maxZoom = mMap.bounds.maxZoom.toFloat()
    private val visibleRegion: MPVisibleRegion

    override fun getZoom() = zoom
    override fun getNativeZoom() = nativeZoom
    override fun getVisibleRegion() = visibleRegion

    /**
     * This block runs after the property initializers above it, so mapboxMap is already set when
     * the corner projections use it.
     */
    init {
        visibleRegion = computeVisibleRegion()
    }

    private fun computeVisibleRegion(): MPVisibleRegion {
        // A view that has not been laid out yet has width and height 0. In that case all four
        // corners project from pixel (0, 0) and the bounds collapse to a single point.
        val nearLeft = fromScreenLocation(Point(0, 0))
        val nearRight = fromScreenLocation(Point(mMapView.width, 0))
        val farLeft = fromScreenLocation(Point(0, mMapView.height))
        val farRight = fromScreenLocation(Point(mMapView.width, mMapView.height))
        val bounds = computeBounds(nearLeft, nearRight, farLeft, farRight)
        return MPVisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds)
    }

    override fun fromScreenLocation(screenPoint: Point): MPLatLng {
        var coordinate: com.mapbox.geojson.Point? = null
        val sc = ScreenCoordinate(screenPoint.x.toDouble(), screenPoint.y.toDouble())

        // The thread check picks the path: on the main thread the query runs directly. From any
        // other thread, runBlocking holds the caller until the main thread has assigned
        // coordinate.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            coordinate = mapboxMap.coordinateForPixel(sc)
        } else {
            // The map must be queried on the main thread
            runBlocking(Dispatchers.Main) {
                coordinate = mapboxMap.coordinateForPixel(sc)
            }
        }
        // Both branches have assigned coordinate by this point, because runBlocking returns only
        // after its block has completed.
        return coordinate!!.toMPLatLng()
    }

    override fun toScreenLocation(latLng: MPLatLng): Point? {
        var coordinate: ScreenCoordinate? = null
        val point = latLng.toPoint()

        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            coordinate = mapboxMap.pixelForCoordinate(point)
        } else {
            // The map must be queried on the main thread
            runBlocking(Dispatchers.Main) {
                coordinate = mapboxMap.pixelForCoordinate(point)
            }
        }
        val screenCoordinate = coordinate
        // A value of -1 on either axis is treated as no pixel and gives null. Otherwise the
        // doubles are truncated, so an x of 120.7 becomes 120.
        if (screenCoordinate != null && screenCoordinate.x != -1.0 && screenCoordinate.y != -1.0) {
            return Point(screenCoordinate.x.toInt(), screenCoordinate.y.toInt())
        }
        return null
    }


    private fun computeBounds(
        nearLeft: MPLatLng,
        nearRight: MPLatLng,
        farLeft: MPLatLng,
        farRight: MPLatLng
    ): MPLatLngBounds {
        // The extremes are taken separately for each axis. Longitudes 10.0, 10.2, 9.9 and 10.1
        // give minLng 9.9 and maxLng 10.2, and the southwest corner pairs minLat with minLng.
        val minLng =
            listOf(nearLeft.lng, nearRight.lng, farLeft.lng, farRight.lng).min()
        val minLat =
            listOf(nearLeft.lat, nearRight.lat, farLeft.lat, farRight.lat).min()
        val maxLng =
            listOf(nearLeft.lng, nearRight.lng, farLeft.lng, farRight.lng).max()
        val maxLat =
            listOf(nearLeft.lat, nearRight.lat, farLeft.lat, farRight.lat).max()
        return MPLatLngBounds(MPLatLng(minLat, minLng), MPLatLng(maxLat, maxLng))
    }
}
