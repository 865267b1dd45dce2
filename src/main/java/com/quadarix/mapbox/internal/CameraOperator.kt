/*
 * Translates QuadaRix camera requests into Mapbox camera calls and reads the Mapbox camera back.
 * The moveCamera overloads apply a camera at once through setCamera. The animateCamera overloads
 * go through easeTo, some with a duration and some with an Animator listener that reports progress
 * as MPCameraEvent values. Point and position targets are built directly as CameraOptions, while
 * bounds are fitted with cameraForCoordinateBounds inside the provider's padding enlarged by the
 * caller's inset. Each call reads mapProvider.padding again, so a padding change applies from the
 * next camera call on.
 */
package com.quadarix.mapbox.internal

import android.animation.Animator
import android.util.DisplayMetrics
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.quadarix.core.MPIProjection
import com.quadarix.core.models.MPCameraEvent
import com.quadarix.core.models.MPCameraEventListener
import com.quadarix.core.models.MPCameraPosition
import com.quadarix.core.models.MPICameraOperator
import com.quadarix.core.models.MPLatLng
import com.quadarix.core.models.MPLatLngBounds
import com.quadarix.mapbox.MPProjection
import com.quadarix.mapbox.converters.toCoordinateBounds
import com.quadarix.mapbox.converters.toPoint
import com.quadarix.mapbox.converters.internal.CameraStateConverter
import map.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.easeTo

/**
 * Bridges QuadaRix camera calls onto a Mapbox map. Every camera built here adds the provider's
 * current padding, so targets are centred inside the padded area rather than the full view.
 */
internal class CameraOperator(
    private val mapboxMap: MapboxMap,
    private val mapView: MapView,
    private val mapProvider: MapProvider,
) : MPICameraOperator {

    /**
     * Only center and padding are set in these options, so zoom, bearing and pitch are not part of
     * the move, and a null lng leaves the center unset too. No animation options and no listener
     * are passed.
     */
    override fun animateCamera(lng: MPLatLng?) {

        mapboxMap.easeTo(
            CameraOptions.Builder()
                .center(lng?.toPoint())
                .padding(mapProvider.padding)
                .build(),
            null,
            null
        )
    }

    /**
     * Builds the same camera as the single-argument overload. The anonymous
     * Animator.AnimatorListener maps three Animator callbacks onto MPCameraEvent values, and a
     * null listener only drops the events while the animation still runs.
     */
    override fun animateCamera(lng: MPLatLng?, listener: MPCameraEventListener?) {

        mapboxMap.easeTo(
            CameraOptions.Builder()
                .center(lng?.toPoint())
                .padding(mapProvider.padding)
                .build(), null, object : Animator.AnimatorListener {

                // Repeats have no MPCameraEvent counterpart and are ignored.
                override fun onAnimationRepeat(p0: Animator) {}

                override fun onAnimationEnd(p0: Animator) {
                    listener?.onCameraEvent(MPCameraEvent.FINISHED)
                }

                override fun onAnimationCancel(p0: Animator) {
                    // Under the Android Animator contract a cancelled animator calls
                    // onAnimationCancel and then onAnimationEnd, so a listener can receive
                    // MOVE_CANCELLED followed by FINISHED for one move.
                    listener?.onCameraEvent(MPCameraEvent.MOVE_CANCELLED)
                }

                override fun onAnimationStart(p0: Animator) {
                    listener?.onCameraEvent(MPCameraEvent.MOVE_STARTED_API_ANIMATION)
                }
            }
        )
    }


    /**
     * The QuadaRix zoom is one level above Mapbox's, so zoom 18 is sent as 17.
     */
    override fun animateCamera(lng: MPLatLng?, zoom: Float) {

        // Center and zoom change together in one ease; bearing and pitch are not set in these
        // options.
        mapboxMap.easeTo(
            CameraOptions.Builder()
                .center(lng?.toPoint())
                .zoom(zoom.toDouble() - 1)
                .padding(mapProvider.padding)
                .build(),
            null,
            null
        )
    }

    /**
     * The Int duration is widened to Long and used as the ease duration in milliseconds, so 500
     * animates over half a second.
     */
    override fun animateCamera(lng: MPLatLng?, duration: Int, listener: MPCameraEventListener?) {

        mapboxMap.easeTo(
            CameraOptions.Builder()
                .center(lng?.toPoint())
                .padding(mapProvider.padding)
                .build(),
            MapAnimationOptions.Builder().apply { duration(duration.toLong()) }.build(),
            object : Animator.AnimatorListener {

                override fun onAnimationRepeat(p0: Animator) {}

                override fun onAnimationEnd(p0: Animator) {
                    listener?.onCameraEvent(MPCameraEvent.FINISHED)
                }

                override fun onAnimationCancel(p0: Animator) {
                    listener?.onCameraEvent(MPCameraEvent.MOVE_CANCELLED)
                }

                override fun onAnimationStart(p0: Animator) {
                    listener?.onCameraEvent(MPCameraEvent.MOVE_STARTED_API_ANIMATION)
                }
            }
        )
    }

    /**
     * Builds a new MPProjection over the same map and view on each call rather than keeping one.
     */
    override fun getProjection(): MPIProjection {

        return MPProjection(
            mMap = mapboxMap,
            mMapView = mapView
        )
    }

    /**
     * setCamera jumps without animation; as with animateCamera(lng), only center and padding are
     * set.
     */
    override fun moveCamera(lng: MPLatLng?) {

        mapboxMap.setCamera(
            cameraOptions = CameraOptions.Builder()
                .center(lng?.toPoint())
                .padding(mapProvider.padding)
                .build()
        )
    }

    /**
     * Shares the zoom shift with the animated overload: a requested zoom of 16 is applied as
     * Mapbox zoom 15 with no animation.
     */
    override fun moveCamera(lng: MPLatLng?, zoom: Float) {

        mapboxMap.setCamera(
            cameraOptions = CameraOptions.Builder()
                .center(lng?.toPoint())
                .zoom(zoom.toDouble() - 1)
                .padding(mapProvider.padding)
                .build()
        )
    }

    /**
     * cameraForCoordinateBounds computes the camera that fits the bounds inside the combined
     * insets. With a provider top padding of 100 and padding 20, the top inset becomes 120, and
     * the same 20 is added to the other three sides.
     */
    override fun moveCamera(bounds: MPLatLngBounds?, padding: Int) {

        // A null bounds returns before any camera change, so the camera stays where it is.
        bounds ?: return

        mapboxMap.setCamera(
            cameraOptions = mapboxMap.cameraForCoordinateBounds(
                bounds.toCoordinateBounds(),
                mapProvider.padding.addPadding(padding.toDouble()),
            )
        )
    }

    /**
     * Fits the same camera as moveCamera(bounds, padding) but eases to it, with no duration or
     * listener.
     */
    override fun animateCamera(bounds: MPLatLngBounds?, padding: Int) {

        bounds ?: return

        val cameraOptions = mapboxMap.cameraForCoordinateBounds(
            bounds.toCoordinateBounds(),
            mapProvider.padding.addPadding(padding.toDouble()),
        )

        mapboxMap.easeTo(
            cameraOptions,
            null,
            null
        )
    }

    override fun animateCamera(bounds: MPLatLngBounds?, padding: Int, listener: MPCameraEventListener?) {

        // let skips the whole body for null bounds, so the listener gets no event at all in that
        // case.
        bounds?.let { bounds ->

            val cameraOptions = mapboxMap.cameraForCoordinateBounds(
                bounds.toCoordinateBounds(),
                mapProvider.padding.addPadding(padding.toDouble()),
            )

            mapboxMap.easeTo(
                cameraOptions,
                null, object : Animator.AnimatorListener {

                    override fun onAnimationRepeat(p0: Animator) {}

                    override fun onAnimationEnd(p0: Animator) {
                        listener?.onCameraEvent(MPCameraEvent.FINISHED)
                    }

                    override fun onAnimationCancel(p0: Animator) {
                        listener?.onCameraEvent(MPCameraEvent.MOVE_CANCELLED)
                    }

                    override fun onAnimationStart(p0: Animator) {
                        listener?.onCameraEvent(MPCameraEvent.MOVE_STARTED_API_ANIMATION)
                    }
                }
            )
        }
    }

    /**
     * Sizes the fit from the screen rather than the map view. Half of the gap between the display
     * size and width or height, plus padding, is added to each side on top of the provider
     * padding, so the bounds fit a box of roughly width by height pixels.
     */
    override fun moveCamera(bounds: MPLatLngBounds?, width: Int, height: Int, padding: Int) {

        bounds ?: return

        // displayMetrics gives the full display size in pixels, so width and height are subtracted
        // as pixel values.
        val metrics: DisplayMetrics = mapView.context.resources.displayMetrics

        // Integer division happens before the conversion to Double. A 1080 pixel screen, width 600
        // and padding 10 give 480 / 2 + 10 = 250, and an odd gap of 481 also gives 240 + 10 = 250.
        val horizontalInset = ((metrics.widthPixels - width) / 2 + padding).toDouble()
        // Same rule vertically; a height larger than the screen makes the gap negative and pulls
        // the inset below padding.
        val verticalInset = ((metrics.heightPixels - height) / 2 + padding).toDouble()

        mapboxMap.setCamera(
            cameraOptions = mapboxMap.cameraForCoordinateBounds(
                bounds.toCoordinateBounds(),
                EdgeInsets(
                    mapProvider.padding.top + verticalInset,
                    mapProvider.padding.left + horizontalInset,
                    mapProvider.padding.bottom + verticalInset,
                    mapProvider.padding.right + horizontalInset
                ),
            )
        )
    }

    /**
     * Combines the uniform bounds fit with a fixed duration and a listener; null bounds skip the
     * ease and send no event.
     */
    override fun animateCamera(bounds: MPLatLngBounds?, duration: Int, padding: Int, listener: MPCameraEventListener?) {

        bounds?.let { bounds ->

            val cameraOptions = mapboxMap.cameraForCoordinateBounds(
                bounds.toCoordinateBounds(),
                mapProvider.padding.addPadding(padding.toDouble()),
            )

            mapboxMap.easeTo(
                cameraOptions,
                MapAnimationOptions.Builder().apply { duration(duration.toLong()) }.build(),
                object : Animator.AnimatorListener {

                    override fun onAnimationRepeat(p0: Animator) {}

                    override fun onAnimationEnd(p0: Animator) {
                        listener?.onCameraEvent(MPCameraEvent.FINISHED)
                    }

                    override fun onAnimationCancel(p0: Animator) {
                        listener?.onCameraEvent(MPCameraEvent.MOVE_CANCELLED)
                    }

                    override fun onAnimationStart(p0: Animator) {
                        listener?.onCameraEvent(MPCameraEvent.MOVE_STARTED_API_ANIMATION)
                    }
                }
            )
        }
    }

    /**
     * Applies every field of the position at once. A position with zoom 18, bearing 90 and tilt 30
     * becomes Mapbox zoom 17, bearing 90 and pitch 30, plus the provider padding. A null position
     * is ignored.
     */
    override fun moveCamera(position: MPCameraPosition?) {

        position?.let { position ->
            mapboxMap.setCamera(
                cameraOptions = CameraOptions.Builder()
                    .center(position.target.toPoint())
                    .zoom(position.zoom.toDouble() - 1)
                    .bearing(position.bearing.toDouble())
                    .pitch(position.tilt.toDouble())
                    .padding(mapProvider.padding)
                    .build()
            )
        }
    }

    /**
     * Same options as moveCamera(position), eased with no duration or listener.
     */
    override fun animateCamera(position: MPCameraPosition?) {

        position?.let { position ->
            mapboxMap.easeTo(
                CameraOptions.Builder()
                    .center(position.target.toPoint())
                    .zoom(position.zoom.toDouble() - 1)
                    .bearing(position.bearing.toDouble())
                    .pitch(position.tilt.toDouble())
                    .padding(mapProvider.padding)
                    .build()
                , null, null
            )
        }
    }

    override fun animateCamera(position: MPCameraPosition?, listener: MPCameraEventListener?) {

        position?.let { position ->

            mapboxMap.easeTo(
                CameraOptions.Builder()
                    .center(position.target.toPoint())
                    .zoom(position.zoom.toDouble() - 1)
                    .bearing(position.bearing.toDouble())
                    .pitch(position.tilt.toDouble())
                    .padding(mapProvider.padding)
                    .build()
                , null, object : Animator.AnimatorListener {

                    override fun onAnimationRepeat(p0: Animator) {}

                    override fun onAnimationEnd(p0: Animator) {
                        listener?.onCameraEvent(MPCameraEvent.FINISHED)
                    }

                    override fun onAnimationCancel(p0: Animator) {
                        listener?.onCameraEvent(MPCameraEvent.MOVE_CANCELLED)
                    }

                    override fun onAnimationStart(p0: Animator) {
                        listener?.onCameraEvent(MPCameraEvent.MOVE_STARTED_API_ANIMATION)
                    }
                })
        }
    }

    /**
     * Listener events are wired as in the other listener overloads; only the explicit duration
     * differs from animateCamera(position, listener).
     */
    override fun animateCamera(position: MPCameraPosition?, duration: Int, listener: MPCameraEventListener?) {

        position?.let { position ->
            mapboxMap.easeTo(
                CameraOptions.Builder()
                    .center(position.target.toPoint())
                    .zoom(position.zoom.toDouble() - 1)
                    .bearing(position.bearing.toDouble())
                    .pitch(position.tilt.toDouble())
                    .padding(mapProvider.padding)
                    .build(),
                MapAnimationOptions.Builder().apply { duration(duration.toLong()) }.build(),
                object : Animator.AnimatorListener {

                    override fun onAnimationRepeat(p0: Animator) {}

                    override fun onAnimationEnd(p0: Animator) {
                        listener?.onCameraEvent(MPCameraEvent.FINISHED)
                    }

                    override fun onAnimationCancel(p0: Animator) {
                        listener?.onCameraEvent(MPCameraEvent.MOVE_CANCELLED)
                    }

                    override fun onAnimationStart(p0: Animator) {
                        listener?.onCameraEvent(MPCameraEvent.MOVE_STARTED_API_ANIMATION)
                    }
                }
            )
        }
    }

    /**
     * Reads the map's current cameraState. The converter adds one to zoom, undoing the minus one
     * used when setting, so a moveCamera(position) with zoom 18 reads back as 18.
     */
    override fun getCameraPosition(): MPCameraPosition {
        return CameraStateConverter.toMPCameraPosition(mapboxMap.cameraState)
    }

    /**
     * measuredWidth is in pixels; dividing by density gives dp, truncated by toInt, so 1080 pixels
     * at density 2.625 give 411. Before the view is measured this is 0.
     */
    override fun getMapViewWidth(): Int =
        (mapView.measuredWidth / mapView.context.resources.displayMetrics.density).toInt()

    /**
     * Same conversion for height: 2340 pixels at density 3.0 give 780.
     */
    override fun getMapViewHeight(): Int =
        (mapView.measuredHeight / mapView.context.resources.displayMetrics.density).toInt()


    // Adds the same value to every side of the insets
    private fun EdgeInsets.addPadding(value: Double): EdgeInsets {
        // A negative value shrinks each side by that amount. The receiver is left as it is and a
        // new EdgeInsets is returned.
        return EdgeInsets(
            this.top + value,
            this.left + value,
            this.bottom + value,
            this.right + value
        )
    }
}
