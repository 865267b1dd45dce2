/*
 * Draws a route on the Mapbox style as two line layers, each fed by its own GeoJSON source. A wide
 * static line shows the whole path, and a narrower line drawn above it grows along the path as a
 * ValueAnimator runs. apply stores the route and colors, creates or restyles the sources and
 * layers, writes the full line, hands the markers to the map provider and starts the animator.
 * Each animator tick computes, on the IO dispatcher, the part of the route that covers the
 * animated fraction of its length, then writes it to the animated source on the main dispatcher.
 * clear stops the animator and hides the animated line, and moveCamera fits the camera to a set of
 * points, using extension helpers for the spherical and zoom math.
 */
package com.quadarix.mapbox.internal

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.animation.AccelerateDecelerateInterpolator
import com.mapbox.geojson.Feature
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CoordinateBounds
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.extension.style.layers.addPersistentLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.getLayerAs
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import map.animation.MapAnimationOptions.Companion.mapAnimationOptions
import com.mapbox.maps.plugin.animation.flyTo
import com.quadarix.core.MPCameraViewFitMode
import com.quadarix.core.MPFastSphericalUtils
import com.quadarix.core.MPIRouteRenderer
import com.quadarix.core.MPPoint
import com.quadarix.core.MPViewModel
import com.quadarix.core.QuadaRix
import com.quadarix.mapbox.converters.toPoint
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

class RouteRenderer(
    private val mMap: MapProvider,
    private val mIoDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mMainDispatcher: CoroutineDispatcher = Dispatchers.Main
) : MPIRouteRenderer,
    ValueAnimator.AnimatorUpdateListener {

    private var layerIndex = 0

    /**
     * Route that each animator tick reads; apply replaces it, and each tick copies it so that the
     * length sum and the walk use the same snapshot.
     */
    private var routePoints: List<MPPoint> = arrayListOf()

    private var staticColor: Int = Color.BLUE
    private var animatedColor: Int = Color.MAGENTA

    private var animate = true
    /**
     * Reused across apply calls; its value runs from 0 to 1 and is the fraction of the route's
     * length that is drawn. Each animated apply adds this object as a listener again, and clear
     * removes all listeners.
     */
    private var routeAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)

    private var animationDuration: Long = 1000L

    private var routeMarkerListener: MPIRouteRenderer.MPOnRouteMarkerClickedListener? = null

    /**
     * Does nothing when the style is null; otherwise it creates each source and layer only if it
     * is missing, so it can run on every apply.
     */
    private fun ensureRouteLayers() {
        val style = mMap.style

        style?.let {
            // ============== STATIC ROUTE ==============
            if (it.getSource("ROUTE_STATIC_POLYLINE_GEOJSON_SOURCE") == null) {
                it.addSource(
                    GeoJsonSource
                        .Builder("ROUTE_STATIC_POLYLINE_GEOJSON_SOURCE")
                        .build()
                )
            }
            // New static layers are added as persistent layers placed above "flatLabelLayer".
            if (it.getLayer("staticRouteLayer") == null) {
                LineLayer("staticRouteLayer", "ROUTE_STATIC_POLYLINE_GEOJSON_SOURCE")
                    .apply {
                        lineColor(staticColor)
                        lineWidth(8.0)
                        lineCap(LineCap.ROUND)
                        lineJoin(LineJoin.ROUND)
                    }
                    .also { isl ->
                        it.addPersistentLayer(
                            isl,
                            LayerPosition("flatLabelLayer", null, null)
                        )
                    }
            } else (
                it.getLayer("staticRouteLayer") as LineLayer?
                )?.apply {
                    // An existing static layer keeps its width, cap and join and only takes the
                    // new color.
                    lineColor(staticColor)
            }

            // ============== ANIMATED ROUTE ==============
            if (it.getSource("ROUTE_ANIMATED_POLYLINE_GEOJSON_SOURCE") == null) {
                it.addSource(
                    GeoJsonSource
                        .Builder("ROUTE_ANIMATED_POLYLINE_GEOJSON_SOURCE")
                        .build()
                )
            }
            // The animated layer is placed above the static one, so the growing line is drawn over
            // the full route.
            if (it.getLayer("animatedRouteLayer") == null) {
                LineLayer("animatedRouteLayer", "ROUTE_ANIMATED_POLYLINE_GEOJSON_SOURCE")
                    .apply {
                        lineColor(animatedColor)
                        lineWidth(5.0)
                        lineCap(LineCap.ROUND)
                        lineJoin(LineJoin.ROUND)
                        visibility(Visibility.VISIBLE)
                    }
                    .also { isl ->
                        it.addPersistentLayer(
                            isl,
                            LayerPosition("staticRouteLayer", null, null)
                        )
                    }
            } else (
                it.getLayer("animatedRouteLayer") as LineLayer?
                )?.apply {
                    lineColor(animatedColor)
                    // Visibility is set again because clear sets this layer to NONE.
                    visibility(Visibility.VISIBLE)
                }
        }
    }

    override fun apply(
        points: List<MPPoint>,
        staticColor: Int,
        animatedColor: Int,
        width: Int,
        layerIndex: Int,
        animate: Boolean,
        flipMarkerImage: Boolean,
        animationDuration: Long,
        startMarker: MPViewModel?,
        endMarker: MPViewModel?,
        stopMarkers: List<MPViewModel>?
    ) {
        // Fields are assigned before ensureRouteLayers because that method reads staticColor and
        // animatedColor.
        this.routePoints = points
        this.staticColor = staticColor
        this.animatedColor = animatedColor
        this.animate = animate
        this.animationDuration = animationDuration

        ensureRouteLayers()

        val pointList = points.map {
            it.latLng.toPoint()
        }.toMutableList()

        (mMap.style?.getSource("ROUTE_STATIC_POLYLINE_GEOJSON_SOURCE") as GeoJsonSource?)?.apply {
            // The static source gets the whole route as one LineString in a single write.
            feature(
                Feature.fromGeometry(LineString.fromLngLats(pointList))
            )
        }

        mMap.addRouteMarkers(startMarker, endMarker, stopMarkers)

        // When animate is false, only the static line is written and the animated source is left
        // untouched.
        if (animate) {
            this.layerIndex = layerIndex
            // Each pass of the animator lasts 6000 ms.
            this.routeAnimator.duration = 6000
            this.routeAnimator.interpolator = AccelerateDecelerateInterpolator()
            this.routeAnimator.addUpdateListener(this)
            // With flipMarkerImage, the animation restarts from 0 forever; otherwise it runs once.
            if (flipMarkerImage) {
                this.routeAnimator.repeatMode = ValueAnimator.RESTART
                this.routeAnimator.repeatCount = ValueAnimator.INFINITE
            }
            // Started on the main dispatcher so that the animator runs on the main looper.
            CoroutineScope(mMainDispatcher).launch { this@RouteRenderer.routeAnimator.start() }
        }
    }

    override fun clear() {
        // Listeners are removed before cancel, which also drops every listener added by earlier
        // animated apply calls.
        routeAnimator.removeAllUpdateListeners()
        routeAnimator.cancel()

        (mMap.style?.getSourceAs<GeoJsonSource>("ROUTE_ANIMATED_POLYLINE_GEOJSON_SOURCE"))?.data("")
        (mMap.style?.getSourceAs<GeoJsonSource>("ROUTE_STATIC_POLYLINE_GEOJSON_SOURCE"))?.data("")

        (mMap.style?.getLayerAs<LineLayer>("animatedRouteLayer"))?.visibility(
            Visibility.NONE
        )

        // Passing nulls asks the map provider to drop the start, end and stop markers.
        mMap.addRouteMarkers(null, null, null)
    }

    override fun moveCamera(
        points: List<MPPoint>,
        animate: Boolean,
        duration: Int,
        padding: Float,
        fitMode: MPCameraViewFitMode,
        paddingTop: Int,
        paddingBottom: Int,
        paddingLeft: Int,
        paddingRight: Int
    ) {
        val latLngs = points.map { Point.fromLngLat(it.lng, it.lat) }

        // The limit is null when there is no solution or config, and then the bounds are used
        // unchanged.
        val zoomLimit = QuadaRix.getSolution()?.config?.automatedZoomLimit
        val bounds = latLngs.toCoordinateBounds()

        // The current camera bearing is kept when fewer than two points are given.
        var bearing: Double? = mMap.map?.cameraState?.bearing
        if (points.size > 1) {
            val sphericalUtils = MPFastSphericalUtils(points.first().lat)
            val p0 = points.first()
            // Picks the first point more than 1.0 away from the start, so that a cluster of
            // near-duplicate starting points does not give a meaningless bearing; if no point is
            // that far, it falls back to the second point.
            val p1 = points.firstOrNull { sphericalUtils.distance(p0.latLng, it.latLng) > 1.0 } ?: points[1]
            val p2 = points.last()

            bearing = when (fitMode) {
                MPCameraViewFitMode.FIRST_STEP_ALIGNED -> sphericalUtils.bearing(p0.latLng, p1.latLng)
                MPCameraViewFitMode.START_TO_END_ALIGNED -> sphericalUtils.bearing(p0.latLng, p2.latLng)
                MPCameraViewFitMode.NORTH_ALIGNED -> 0.0
                // NONE leaves the camera where it is, but only when there are at least two points;
                // with a single point, the camera still moves using the current bearing.
                MPCameraViewFitMode.NONE -> return
            }
        }

        // EdgeInsets takes top, left, bottom, right, which is a different order from the
        // parameters.
        val padding = EdgeInsets(
            paddingTop.toDouble(),
            paddingLeft.toDouble(),
            paddingBottom.toDouble(),
            paddingRight.toDouble()
        )

        // The fitting camera comes back asynchronously through the callback, which then either
        // flies to it or sets it at once.
        mMap.map?.cameraForCoordinates(
                coordinates = bounds.getZoomAdjustedBounds(
                    zoomLimit = zoomLimit,
                    height = mMap.mapView.height,
                    width = mMap.mapView.width,
                    paddingDensity = mMap.mapView.context.resources.displayMetrics.density
                ).toPointList(),
                camera = CameraOptions.Builder().bearing(bearing).build(),
                coordinatesPadding = padding,
                maxZoom = null,
                offset = null
            ) { cameraOptions ->
                if (animate) {
                    mMap.map?.flyTo(
                        cameraOptions,
                        animationOptions = mapAnimationOptions {
                            // The animation duration is given in milliseconds.
                            duration(duration.toLong())
                        }
                    )
                } else {
                    mMap.map?.setCamera(cameraOptions)
                }
            }
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        CoroutineScope(mIoDispatcher).launch {
            val progress = animation.animatedValue as Float

            val animatedPoints = mutableListOf<Point>()

            var lastPoint: MPPoint? = null
            val currentRoute = routePoints.toList()
            // The first point adds 0 because lastPoint is still null; each later point adds its
            // distance from the previous one.
            val totalDistance = currentRoute.sumOf { point ->
                lastPoint?.distanceTo(point).apply {
                    lastPoint = point
                } ?: 0.0
            }
            // Example: legs A to B of 100 and B to C of 300 give a total of 400, so progress 0.5
            // wants 200. A is added, then B (100 is not more than 200), then a point 100 along B
            // to C, and the loop stops.
            val desiredDistance = progress * totalDistance

            var distanceTraversed = 0.0
            for ((index, point) in currentRoute.withIndex()) {
                // At progress 1.0 every vertex is copied as it is, so float rounding cannot stop
                // the line short of the end.
                if (index == 0 || progress == 1.0f) {
                    animatedPoints.add(Point.fromLngLat(point.lng, point.lat))
                } else {
                    val globalLastPoint = currentRoute[index - 1]
                    val distanceToPoint = globalLastPoint.distanceTo(point)
                    // The test is strict, so when the target lands exactly on a vertex, that
                    // vertex is added and the walk goes on.
                    if (distanceTraversed + distanceToPoint > desiredDistance) {
                        val lastPointCopy = Point.fromLngLat(
                            globalLastPoint.lng,
                            globalLastPoint.lat
                        )
                        val angle = globalLastPoint.angleBetween(point)
                        // The leftover distance is measured from the previous vertex along the
                        // bearing toward the current one, which is passed as computeOffset's
                        // bearingDegrees.
                        val lastPoint = lastPointCopy.computeOffset(desiredDistance - distanceTraversed, angle)
                        animatedPoints.add(lastPoint)
                        break
                    } else {
                        distanceTraversed += distanceToPoint
                        animatedPoints.add(Point.fromLngLat(point.lng, point.lat))
                    }
                }
            }

            // Only the finished point list is written to the map, and it is written on the main
            // dispatcher.
            withContext(mMainDispatcher) {
                (mMap.style?.getSourceAs<GeoJsonSource>("ROUTE_ANIMATED_POLYLINE_GEOJSON_SOURCE"))?.apply {
                    feature(
                        Feature.fromGeometry(LineString.fromLngLats(animatedPoints))
                    )
                }
            }
        }
    }

    @Suppress("UNUSED")
    fun onStartMarkerClick() {
        // Nothing happens if no listener has been set.
        routeMarkerListener?.onRouteMarkerClicked(START_MARKER_TAG)
    }

    @Suppress("UNUSED")
    fun onEndMarkerClick() {
        routeMarkerListener?.onRouteMarkerClicked(END_MARKER_TAG)
    }

    override fun setOnRouteMarkerClickedListener(listener: MPIRouteRenderer.MPOnRouteMarkerClickedListener?) {
        routeMarkerListener = listener
    }

    override fun setRouteStops(stops: MutableList<MPViewModel>) {
        // The stops are sent with null for the start and end markers.
        mMap.addRouteMarkers(null, null, stops)
    }

    @Suppress("UNUSED")
    fun stopClicked(feature: Feature?) {
        // The legIndex property is truncated to an Int; a null feature or a missing property gives
        // no callback.
        val legIndex = feature?.getNumberProperty("legIndex")?.toInt()
        if (legIndex != null) {
            routeMarkerListener?.onStopClicked(legIndex)
        }
    }

    // region UTIL

    private fun Point.computeOffset(distanceMeters: Double, bearingDegrees: Double): Point {
        // Uses the spherical destination formula with a radius of 6378137 m. Example: 1000 m north
        // of (0, 0) is an angular distance of 1.568e-4 rad, which is a latitude of about 0.00898
        // degrees. The longitude result is not wrapped into the range -180 to 180.
        val earthRadius = 6378137.0
        val angularDistance = distanceMeters / earthRadius

        val bearingRad = Math.toRadians(bearingDegrees)
        val latitudeRad = Math.toRadians(this.latitude())
        val longitudeRad = Math.toRadians(this.longitude())

        val sinLat =
            sin(latitudeRad) * cos(angularDistance) + cos(latitudeRad) * sin(angularDistance) * cos(bearingRad)
        val latitudeRadResult = asin(sinLat)
        val longitudeRadResult = longitudeRad + atan2(
            sin(bearingRad) * sin(angularDistance) * cos(latitudeRad),
            cos(angularDistance) - sin(latitudeRad) * sinLat
        )

        return Point.fromLngLat(
            Math.toDegrees(longitudeRadResult),
            Math.toDegrees(latitudeRadResult)
        )
    }

    /**
     * An empty list leaves the corners at infinities; otherwise the southwest corner is the
     * minimum longitude and latitude and the northeast corner is the maximum.
     */
    private fun List<Point>.toCoordinateBounds(): CoordinateBounds {
        var minLatitude = Double.POSITIVE_INFINITY
        var maxLongitude = Double.NEGATIVE_INFINITY
        var maxLatitude = Double.NEGATIVE_INFINITY
        var minLongitude = Double.POSITIVE_INFINITY
        this.forEach { point ->
            point.latitude().takeIf { it < minLatitude }?.let { minLatitude = it }
            point.longitude().takeIf { it < minLongitude }?.let { minLongitude = it }
            point.latitude().takeIf { it > maxLatitude }?.let { maxLatitude = it }
            point.longitude().takeIf { it > maxLongitude }?.let { maxLongitude = it }
        }
        return CoordinateBounds(
            Point.fromLngLat(minLongitude, minLatitude),
            Point.fromLngLat(maxLongitude, maxLatitude)
        )
    }

    private fun CoordinateBounds.getZoomedBoundsAroundCenter(
        zoom: Double,
        height: Int,
        width: Int,
        im: Int = 512
    ): CoordinateBounds {
        val centerPoint = center()
        val scale = 2.0.pow(zoom)
        // Equatorial circumference in kilometres times 1000 gives metres; the cos term shrinks it
        // at the center's latitude, and the same factor is used for latitude.
        val originalLongitudeDistance = 40075.01668557849 * 1000 * cos(
            Math.toRadians(centerPoint.latitude())
        )
        val scaledLongitudeDistance = scale * im
        val originalLongitudePixelDistance = originalLongitudeDistance / scaledLongitudeDistance

        val originalLatitudeDistance = 40075.01668557849 * 1000 * cos(Math.toRadians(centerPoint.latitude()))
        val scaledLatitudeDistance = scale * im
        val originalLatitudePixelDistance = originalLatitudeDistance / scaledLatitudeDistance

        // Half the view size in degrees: pixels times metres per pixel, divided by the
        // circumference, times 360, halved. Example: zoom 0, width 512 at the equator gives 180,
        // so the bounds run from -180 to 180.
        val longitudeSpan = width * originalLongitudePixelDistance / (40075.01668557849 * 1000) * 360 / 2
        val latitudeSpan = height * originalLatitudePixelDistance / (40075.01668557849 * 1000) * 360 / 2

        return CoordinateBounds(
            Point.fromLngLat(centerPoint.longitude() - longitudeSpan, centerPoint.latitude() - latitudeSpan),
            Point.fromLngLat(centerPoint.longitude() + longitudeSpan, centerPoint.latitude() + latitudeSpan)
        )
    }

    fun CoordinateBounds.getZoomAdjustedBounds(
        zoomLimit: Double?,
        height: Int,
        width: Int,
        paddingDensity: Float
    ): CoordinateBounds {
        // Pixel sizes are divided by density, so 1080 px at density 2 becomes 540 units.
        val currentBoundsZoom = this.zoomForBounds(
            height = (height / paddingDensity).toInt(),
            width = (width / paddingDensity).toInt()
        )
        // When the limit is null or not positive, or the fit zoom is below the limit, the bounds
        // are returned as they are. Otherwise they are replaced by bounds sized for one level
        // below the limit around the same center.
        return if (zoomLimit == null || zoomLimit <= 0 || currentBoundsZoom < zoomLimit) {
            this
        } else {
            this.getZoomedBoundsAroundCenter(
                zoom = zoomLimit - 1,
                height = (height / paddingDensity).toInt(),
                width = (width / paddingDensity).toInt()
            )
        }
    }

    private fun CoordinateBounds.zoomForBounds(height: Int, width: Int): Double {
        val latitudeDifference = this.northeast.latitude() - this.southwest.latitude()
        val longitudeDifference = this.northeast.longitude() - this.southwest.longitude()
        val centerLongitude = this.center().longitude()
        val centerLatitude = this.center().latitude()
        val DEFAULT_TILE_SIZE = 512

        // Each axis gives a scale of pixels times 360, divided by the degree span and by 512, and
        // the latitude axis is also divided by cos of the center latitude. The smaller zoom wins,
        // so both axes fit. Example: width 512 over 360 degrees gives scale 1, which is zoom 0. A
        // zero span gives infinity, so a single point always exceeds a set limit.
        val zoomToFitHorizontally = min(
            toZoom(height * 360.0 / latitudeDifference / DEFAULT_TILE_SIZE / cos(Math.toRadians(centerLatitude))),
            toZoom(width * 360.0 / longitudeDifference / DEFAULT_TILE_SIZE)
        )

        return zoomToFitHorizontally
    }

    /** The zoom at which the world is [scale] times its zoom-0 size. */
    private fun toZoom(scale: Double) = ln(scale) / ln(2.0)

    private fun CoordinateBounds.toPointList(): List<Point> {
        // Both corners are passed as a list because cameraForCoordinates fits a list of points.
        return listOf(this.southwest, this.northeast)
    }

    // endregion

    companion object {
        /**
         * Tags sent to the listener by onStartMarkerClick and onEndMarkerClick.
         */
        const val START_MARKER_TAG = "START_MARKER"
        const val END_MARKER_TAG = "END_MARKER"
    }
}
