/*
 * Draws a route on a Google map as a base polyline, with optional start, end and intermediate stop
 * markers, and can animate a second, thinner or differently coloured line growing along it. apply
 * stores the route and styles under a lock, then posts all map work to the main dispatcher: it
 * clears earlier drawings, adds the polyline and markers, and starts the shared animator. Each
 * animator frame calls onAnimationUpdate, which builds a partial line on the IO dispatcher and
 * swaps it onto the map on the main dispatcher. A non-null tag on the base polyline is the signal
 * that the route is still drawn; clear removes the line and so stops late frames from drawing.
 * moveCamera is separate from drawing and frames any list of points using a fit mode and padding.
 */
package app.labels

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.view.View
import app.authcache.GoogleMapConverter
import com.google.android.gms.maps.CameraUpdateFactory as CameraUpdates
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.quadarix.core.MPCameraViewFitMode
import com.quadarix.core.MPDebugLog
import com.quadarix.core.MPFastSphericalUtils
import com.quadarix.core.MPIRouteRenderer
import com.quadarix.core.MPPoint
import com.quadarix.core.MPViewModel
import com.quadarix.core.QuadaRix
import com.quadarix.core.models.MPLatLng
import com.quadarix.core.models.MPLatLngBounds
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Default implementation for a MPIRouteRenderer implementing class. This one draws the route as a polyline on the map, together with optional stops (icons with labels).
 *
 */
class RouteRenderer(val map: GoogleMap,
                    activity: Context,
                    mapView: View,
                    val mainDispatcher: CoroutineDispatcher,
                    val ioDispatcher: CoroutineDispatcher) : MPIRouteRenderer, ValueAnimator.AnimatorUpdateListener {

    /**
     * Base route line; its tag is set right after it is added and is checked by each animation
     * frame.
     */
    private var polyline: Polyline? = null
    private var endMarker: Marker? = null
    private var startMarker: Marker? = null
    /**
     * Maps each stop marker to its leg index; null until apply gets intermediate styles or
     * setRouteStops runs, and reset to null by clear.
     */
    private var markerLegIndexes: HashMap<Marker, Int>? = null
    private var routeMarkerClickedListener: MPIRouteRenderer.MPOnRouteMarkerClickedListener? = null

    /**
     * Line drawn over the base route by the animation; each frame replaces it with a newly built
     * one.
     */
    private var animatedPolyline: Polyline? = null

    /// Defaults

    private var lineWidthDp: Int = 0
    private var primaryColor = Color.BLUE
    private var secondaryColor = Color.MAGENTA
    /**
     * Snapshot of the route read by every animation frame; replaced as a whole in apply.
     */
    private var routePoints: List<MPPoint> = mutableListOf()
    private var animateRoute: Boolean = true
    /**
     * One animator for the renderer's lifetime, running from 0 to 1; apply adds listeners and
     * clear removes them.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f)
    private var animationDuration: Long = 1000
    /**
     * Pixels per dp, used to turn dp widths and the label text size into pixels.
     */
    private val density = activity.resources.displayMetrics.density

    override fun apply(points: List<MPPoint>, primaryColor: Int, secondaryColor: Int, lineWidthDp: Int, animationLineWidthDp: Int,
                       animateRoute: Boolean, repeatAnimation: Boolean, animationDuration: Long,
                       startStyle: MPViewModel?, endStyle: MPViewModel?, intermediateStyles: List<MPViewModel>?) {
        // Fields are set under the lock, but the drawing below runs later on the main dispatcher
        // and reads some of them again then.
        synchronized(this) {
            this.animateRoute = animateRoute
            this.animationDuration = animationDuration
            routePoints = points
            this.primaryColor = primaryColor
            this.secondaryColor = secondaryColor

            CoroutineScope(mainDispatcher).launch {
                // Removes the previous route, markers and animation listeners, so repeated apply
                // calls don't stack drawings.
                clear()
                val options = PolylineOptions()
                // Here lineWidthDp is the parameter, not the field; the field only sets the
                // animated line's width.
                options.color(this@RouteRenderer.primaryColor)
                                .width((lineWidthDp  * density).toInt().toFloat())
                                .geodesic(true)
                                .startCap(RoundCap())
                                .endCap(RoundCap())
                                .zIndex(30500f)

                // Each point is added in order; an empty list gives an empty polyline.
                for (point in points) {
                    options.add(LatLng(point.lat, point.lng))
                }
                val result = map.addPolyline(options)
                polyline = result
                // a set tag tells the animation that the route polyline is drawn
                result.tag = "."

                // A start style with no image removes the old start marker and draws none.
                if (startStyle != null) {
                    startMarker?.remove()
                    startMarker = null
                    val markerOptions = MarkerOptions()
                    val mappedImage = startStyle.image
                    if (mappedImage != null) {
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mappedImage))
                        markerOptions.position(LatLng(startStyle.anchor.lat, startStyle.anchor.lng))
                        markerOptions.visible(true)
                        markerOptions.zIndex(41000f)
                        markerOptions.anchor(0.5f, 0.5f)
                        startMarker = map.addMarker(markerOptions)
                        startMarker?.tag = "START_MARKER"
                    }
                }

                if (endStyle != null) {
                    endMarker?.remove()
                    endMarker = null
                    val markerOptions = MarkerOptions()
                    val mappedImage = endStyle.image
                    if (mappedImage != null) {
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mappedImage))
                        // Unlike the start marker, the end marker sits at the last route point,
                        // not at the style's anchor; an empty points list throws here.
                        markerOptions.position(LatLng(points.last().lat, points.last().lng))
                        markerOptions.visible(true)
                        markerOptions.zIndex(41000f)
                        // Horizontal anchor 0.1 puts the icon mostly to the right of the route
                        // end.
                        markerOptions.anchor(0.1f, 0.5f)
                        endMarker = map.addMarker(markerOptions)
                        endMarker?.tag = "END_MARKER"
                    }
                }

                if (intermediateStyles != null) {
                    // A new map replaces the one clear already emptied, so the markers' leg
                    // indexes cover only this apply call.
                    markerLegIndexes = hashMapOf<Marker, Int>()
                    for (intermediate in intermediateStyles) {
                        val markerOptions = MarkerOptions()
                        if (intermediate.propertyData.formattedLabel != null && intermediate.propertyData.formattedLabel.isNotEmpty()) {
                            val text = intermediate.propertyData.formattedLabel ?: ""
                            // A stop without an image ends the whole loop, so no later stops get
                            // markers.
                            val bitMap = intermediate.image ?: break

                            val labelTextSize = 16f
                            val textPaint = TextPaint().apply {
                                this.textSize = (density * labelTextSize).toInt().toFloat()
                                this.isFakeBoldText = true
                                this.isAntiAlias = true
                                this.typeface = Typeface.DEFAULT
                                this.textAlign = Paint.Align.CENTER

                                var textColor = 0
                                try {
                                    // Opaque black: alpha 255 is put into the top byte over the
                                    // parsed RGB. If parsing fails, the colour falls back to 0,
                                    // which is fully transparent.
                                    textColor = Color.parseColor("#000000")
                                    val alphaInt = (1.0F * 255).roundToInt()
                                    if (alphaInt < 0 || alphaInt > 255) {
                                        throw IllegalArgumentException("alpha must be between 0 and 255.")
                                    }
                                    textColor = alphaInt shl 24 or (textColor and 0x00FFFFFF)
                                } catch (err: IllegalArgumentException) {
                                    if (MPDebugLog.isDeveloperMode()) {
                                        MPDebugLog.LogE("ViewState", "Was not able to parse color " + "#000000")
                                    }
                                    textColor = 0
                                }
                                this.color = textColor
                            }

                            val textBounds = Rect()
                            // Measures the label so the bitmap can be made wide enough for it.
                            textPaint.getTextBounds(text, 0, text.length, textBounds)

                            var padding = 15
                            // Width is the larger of text width plus 15 px and icon width; for
                            // example, 80 px text with a 48 px icon gives 95 px.
                            var textWidth = textBounds.width() + padding
                            if (textWidth < bitMap.width) {
                                textWidth = bitMap.width
                            }

                            // extra room below the icon for the label
                            val result = Bitmap.createBitmap(textWidth, bitMap.height + 41, Bitmap.Config.ARGB_8888)
                            // The icon is drawn centred at the top, and the label is centred below
                            // it in the extra 41 px.
                            val canvas = Canvas(result)

                            val x = canvas.width / 2.0f
                            // Baseline sits 8 px plus 25 px below the icon; with a 48 px icon that
                            // is y = 81 in an 89 px tall bitmap. The 8 px is half the unscaled 16f
                            // size.
                            val y = labelTextSize / 2.0f + (bitMap.height + 25)
                            canvas.drawBitmap(bitMap, x - bitMap.width / 2.0f, 0f, null as Paint?)
                            canvas.drawText(text, x, y, textPaint)

                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(result))
                        } else {
                            val bitMap = intermediate.image ?: break
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitMap))
                        }
                        markerOptions.position(LatLng(intermediate.anchor.lat, intermediate.anchor.lng))
                        markerOptions.visible(true)
                        markerOptions.zIndex(41000f)
                        if (intermediate.propertyData.formattedLabel != null && intermediate.propertyData.formattedLabel.isNotEmpty()) {
                            // With a label the icon sits in the upper part of the bitmap, so the
                            // anchor moves down to 0.7 to keep the icon near the stop position.
                            markerOptions.anchor(0.5f, 0.7f)
                        } else {
                            markerOptions.anchor(0.5f, 0.5f)
                        }
                        val marker = map.addMarker(markerOptions)
                        if (marker != null) {
                            marker.tag = intermediate.id
                            // Stops must carry a leg index; a null one throws here.
                            markerLegIndexes!!.put(marker, intermediate.propertyData.legIndex!!)
                        }
                    }
                }

                if (this@RouteRenderer.animateRoute) {
                    this@RouteRenderer.lineWidthDp = animationLineWidthDp
                    animator.duration = this@RouteRenderer.animationDuration
                    // The listener is added on each animated apply; clear removes all listeners
                    // first, so only one stays attached.
                    animator.addUpdateListener(this@RouteRenderer)
                    // Without repeat, the repeat settings from an earlier apply call stay on the
                    // shared animator.
                    if (repeatAnimation) {
                        animator.repeatMode = ValueAnimator.RESTART
                        animator.repeatCount = ValueAnimator.INFINITE
                    }
                    animator.start()
                }

            }
        }
    }

    /**
     * Touches map objects, so it must run on the main thread, as it does inside apply.
     */
    override fun clear() {
        animator.removeAllUpdateListeners()
        // Listeners are removed before the animator is cancelled, so no further frames are
        // requested.
        animator.cancel()

        if (startMarker != null) {
            startMarker?.remove()
        }
        if (endMarker != null) {
            endMarker?.remove()
        }

        startMarker = null
        endMarker = null

        if (polyline != null) {
            polyline?.remove()
        }
        if (animatedPolyline != null) {
            animatedPolyline?.remove()
        }

        // With polyline null, animation frames already in flight fail the tag check and add
        // nothing.
        polyline = null
        animatedPolyline = null

        markerLegIndexes?.let {
            for (marker in it.keys) {
                marker.remove()
            }
        }
        markerLegIndexes?.clear()
        markerLegIndexes = null
    }

    /**
     * Frames the given points, not the drawn route: it works out a bearing from fitMode, a centre
     * and a zoom, then moves or animates the camera.
     */
    override fun moveCamera(points: List<MPPoint>, animate: Boolean, animationDuration: Int, tilt: Float, fitMode: MPCameraViewFitMode, paddingBottom: Int, paddingTop: Int, paddingLeft: Int, paddingRight: Int) {
        // Bounding box of all points; the infinities are replaced by the first point.
        var minLat: Double = Double.POSITIVE_INFINITY
        var maxLat: Double = Double.NEGATIVE_INFINITY
        var maxLng: Double = Double.NEGATIVE_INFINITY
        var minLng: Double = Double.POSITIVE_INFINITY
        for(point in points) {
            if(minLat > point.lat) {
                minLat = point.lat
            }
            if(minLng > point.lng) {
                minLng = point.lng
            }
            if(maxLat < point.lat) {
                maxLat = point.lat
            }
            if(maxLng < point.lng) {
                maxLng = point.lng
            }
        }

        val bounds = MPLatLngBounds(MPLatLng(minLat, minLng), MPLatLng(maxLat, maxLng))
        var bearing = map.cameraPosition.bearing
        // With a single point the current bearing is kept, and fit mode NONE does not return
        // early.
        if(points.size > 1) {
            val fastSphericalUtils = MPFastSphericalUtils(points.first().lat)
            val first = points.first()
            var second = points[1]
            // Picks the first point more than 1 unit of distance from the start, so a cluster of
            // near-duplicate start points does not give a random first-step bearing; otherwise
            // falls back to the second point.
            for(point in points) {
                val distance = fastSphericalUtils.distance(first.getLatLng(), point.getLatLng())
                if(distance > 1) {
                    second = point
                    break
                }
            }
            val last = points.last()
            when(fitMode) {
                MPCameraViewFitMode.NONE -> {
                    // NONE returns before padding is set or the camera moves.
                    return
                }
                MPCameraViewFitMode.FIRST_STEP_ALIGNED -> {
                    bearing = fastSphericalUtils.bearing(first.getLatLng(), second.getLatLng()).toFloat()
                }
                MPCameraViewFitMode.NORTH_ALIGNED -> {
                    bearing = 0f
                }
                MPCameraViewFitMode.START_TO_END_ALIGNED -> {
                    bearing = fastSphericalUtils.bearing(first.getLatLng(), last.getLatLng()).toFloat()
                }
            }
        }

        // Padding is set before the probe move so the measured zoom allows for it.
        map.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        var bearingBefore = map.cameraPosition.bearing
        var tiltBefore = map.cameraPosition.tilt
        var zoomBefore = map.cameraPosition.zoom
        var targetBefore = map.cameraPosition.target

        // fit the bounds only to read the resulting zoom, then restore the previous camera
        map.moveCamera(CameraUpdates.newLatLngBounds(GoogleMapConverter.toGoogleBounds(bounds), 200))
        var zoomAfter = map.cameraPosition.zoom
        map.moveCamera(CameraUpdates.newCameraPosition(CameraPosition(targetBefore, zoomBefore, tiltBefore, bearingBefore)))

        val googleBounds = GoogleMapConverter.toGoogleBounds(bounds)
        val northeast = googleBounds.northeast
        val southwest = googleBounds.southwest

        // Sum of both latitudes; it is halved when the target is built.
        val lat = northeast.latitude + southwest.latitude
        var lng: Double
        // Longitude midpoint. If southwest lies east of northeast, the box crosses the 180° line,
        // so 360 is added; for example, 170 and -170 give (-170 + 360 + 170) / 2 = 180.
        if (southwest.longitude <= northeast.longitude) {
            lng = (southwest.longitude + northeast.longitude) / 2.0
        } else {
            lng = (northeast.longitude + 360.0 + southwest.longitude) / 2.0
        }

        val target = com.google.android.gms.maps.model.LatLng(lat / 2.0, lng)
        var zoom = zoomAfter
        var zoomLimit: Float? = null

        val limit = QuadaRix.getSolution()?.config?.automatedZoomLimit
        if(limit != null) {
            zoomLimit = limit.toFloat()
        }

        if(zoomLimit != null) {
            // The solution's automated zoom limit caps how far in the camera may zoom; with no
            // limit the probed zoom is used.
            zoom = if(zoom > zoomLimit) zoomLimit else zoom
        }

        if(animate) {
            map.animateCamera(CameraUpdates.newCameraPosition(CameraPosition(target, zoom, tilt, bearing)), animationDuration, null)
        }else {
            map.moveCamera(CameraUpdates.newCameraPosition(CameraPosition(target, zoom, tilt, bearing)))
        }

        // The same padding is applied again once the camera has moved.
        map.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

    }

    /**
     * Animates the route
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Runs once per animator frame off the main thread; only the final map call goes back to
        // the main dispatcher.
        CoroutineScope(ioDispatcher).launch {
            val fraction = animation.animatedValue as Float
            val options = PolylineOptions()
                    .width((lineWidthDp  * density).toInt().toFloat())
                    .jointType(JointType.ROUND)
                    .startCap(RoundCap())
                    .endCap(RoundCap())
                    .color(secondaryColor)
                    .geodesic(true)
                    .zIndex(30501f)

            var totalDistance = 0.0
            var previousPoint: MPPoint? = null

            // Copy so the loops see one stable list even if apply replaces routePoints meanwhile.
            val copy = ArrayList(routePoints)

            for (point in copy) {
                if (previousPoint != null) {
                    totalDistance += previousPoint.distanceTo(point)
                }
                previousPoint = point
            }

            // Length of route to show; for segments of 100 and 50 at fraction 0.8, this is 120.
            val distanceToDraw = fraction * totalDistance
            var currentDist = 0.0

            // create a polyline with the specified fraction
            for (i in copy.indices) {
                val point = copy[i]
                // always add the start of the polyline and draw full path whenever animation hits 1
                if (i == 0 || fraction == 1.0f) {
                    val mapPoint = LatLng(point.lat, point.lng)
                    options.add(mapPoint)
                    continue
                }

                val previous = copy[i - 1]
                // Distance to the end of this segment. Full segments are added until it passes
                // distanceToDraw, and the partial one is cut there.
                val estimatedDist = currentDist + previous.distanceTo(point)

                // In the example, 150 > 120 on the second segment, so the line stops 20 along it
                // from the first segment's end.
                if (estimatedDist > distanceToDraw) {
                    // interpolate between the two points to calculate the exact position along the vector
                    val startLatlng = LatLng(previous.lat, previous.lng)
                    // Bearing in degrees, turned to radians below.
                    val bearing = previous.angleBetween(point)
                    val distanceToDraw2 = distanceToDraw - currentDist

                    // Great-circle destination point: start point, bearing, and angular distance
                    // delta = distance / mean Earth radius in metres.
                    val R = 6371009.0
                    val startLatRad = Math.toRadians(startLatlng.latitude)
                    val startLongRad = Math.toRadians(startLatlng.longitude)
                    val delta = distanceToDraw2 / R
                    val radBearing = Math.toRadians(bearing)

                    val endLatRad = Math.asin(sin(startLatRad) * cos(delta) + cos(startLatRad) * sin(delta) * cos(radBearing))
                    val endLongRad = startLongRad + Math.atan2(sin(radBearing) * sin(delta) * cos(startLatRad), cos(delta) - sin(startLatRad) * sin(endLatRad))
                    val endlatLong = com.google.android.gms.maps.model.LatLng(Math.toDegrees(endLatRad), Math.toDegrees(endLongRad))
                    options.add(endlatLong)
                    break
                } else {
                    currentDist = estimatedDist
                    val mapPoint = LatLng(point.lat, point.lng)
                    options.add(mapPoint)
                }
            }

            // Map calls must run on the main thread. The tag check skips drawing once clear has
            // removed the base route.
            withContext(mainDispatcher) {
                if (polyline?.tag != null) {
                    // The new line is added before the old one is removed, so a frame never shows
                    // no animated line.
                    val result = map.addPolyline(options)
                    if (animatedPolyline != null) {
                        animatedPolyline?.remove()
                    }
                    animatedPolyline = result
                }
            }
        }
    }

    /**
     * Stores the listener; null clears it.
     */
    override fun setOnRouteMarkerClickedListener(listener: MPIRouteRenderer.MPOnRouteMarkerClickedListener?) {
        routeMarkerClickedListener = listener
    }

    /**
     * Sets the markers for the stops of the route along the trip.
     * @param viewModels List of route stop MPViewModels.
     */
    override fun setRouteStops(viewModels: MutableList<MPViewModel>) {
        markerLegIndexes?.let {
            for (marker in it.keys) {
                marker.remove()
            }
        }
        markerLegIndexes?.clear()
        // Reuses the existing map if there is one; it is created only after clear has set it to
        // null.
        if(markerLegIndexes == null) {
            markerLegIndexes = hashMapOf<Marker, Int>()
        }
        for(intermediate in viewModels){
            val markerOptions = MarkerOptions()
            // As in apply, a stop without an image ends the loop.
            val bitMap = intermediate.image ?: break
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitMap))
            markerOptions.position(LatLng(intermediate.anchor.lat, intermediate.anchor.lng))
            markerOptions.visible(true)
            markerOptions.zIndex(41000f)
            markerOptions.anchor(0.5f, 0.5f)
            val marker = map.addMarker(markerOptions)
            if (marker != null) {
                marker.tag = intermediate.id
                // A stop with a null leg index throws here.
                markerLegIndexes!!.put(marker, intermediate.propertyData.legIndex!!)
            }
        }
    }
}
