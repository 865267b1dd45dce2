/*
 * Adapts the map library's camera calls to the MP camera interface. Each move or animate overload
 * converts its MP point, bounds or camera position with GoogleMapConverter, builds a CameraUpdate
 * and passes it to googleMap. Move overloads jump at once, while animate overloads animate.
 * Overloads that take a listener wrap it in a private CancelableCallback, which turns completion
 * into MPCameraEvent.FINISHED or CANCELLED. Size and projection queries read from the host view
 * and from the map's current camera.
 */
package app.labels

import android.view.View
import app.authcache.GoogleMapConverter
import app.maps.GoogleProjection
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory as CameraUpdates
import com.google.android.gms.maps.GoogleMap
import com.quadarix.core.MPIProjection
import com.quadarix.core.models.MPCameraEvent
import com.quadarix.core.models.MPCameraEventListener
import com.quadarix.core.models.MPCameraPosition
import com.quadarix.core.models.MPICameraOperator
import com.quadarix.core.models.MPLatLng
import com.quadarix.core.models.MPLatLngBounds

/**
 * Implements MPICameraOperator on top of GoogleMap. MP coordinates, bounds and positions
 * are converted to Google types, and completion is reported as MPCameraEvent.
 */
internal class GoogleMapCameraOperator(
    private val googleMap: GoogleMap,
    private val view: View
) : MPICameraOperator {
    /**
     * newLatLng changes only the target and keeps the current zoom, tilt and bearing; the same
     * holds for every overload built on it.
     */
    override fun animateCamera(mpLatLng: MPLatLng) {
        val update = CameraUpdates.newLatLng(GoogleMapConverter.toLatLng(mpLatLng))
        googleMap.animateCamera(update)
    }

    /**
     * Copies bearing, target, tilt and zoom from the map's camera as it stands at the moment of
     * the call.
     */
    override fun getCameraPosition(): MPCameraPosition {
        val googlePosition = googleMap.cameraPosition
        return MPCameraPosition.Builder()
            .setBearing(googlePosition.bearing)
            .setTarget(GoogleMapConverter.toMPLatLng(googlePosition.target))
            .setTilt(googlePosition.tilt)
            .setZoom(googlePosition.zoom)
            .build()
    }

    override fun getMapViewHeight(): Int {
        val metrics = view.getResources().getDisplayMetrics()
        // Converts pixels to density-independent units and truncates the result. For example, a
        // 1920 px view at density 2.625 gives 731.43, which is reported as 731. Before layout the
        // view height is 0, so the result is 0.
        return (view.getHeight() / metrics.density).toInt()
    }

    override fun getMapViewWidth(): Int {
        val metrics = view.getResources().getDisplayMetrics()
        // Same conversion on the width: 1080 px at density 3.0 gives 360.
        return (view.getWidth() / metrics.density).toInt()
    }

    override fun getProjection(): MPIProjection {
        val inner = googleMap.projection
        // The zoom is read once here, so the returned projection carries the zoom as of this call.
        return GoogleProjection(inner, googleMap.cameraPosition.zoom)
    }

    override fun moveCamera(mpLatLng: MPLatLng) {
        val update = CameraUpdates.newLatLng(GoogleMapConverter.toLatLng(mpLatLng))
        googleMap.moveCamera(update)
    }

    override fun animateCamera(mpLatLng: MPLatLng, callback: MPCameraEventListener?) {
        val update = CameraUpdates.newLatLng(GoogleMapConverter.toLatLng(mpLatLng))
        googleMap.animateCamera(update, CameraListenerCallback(callback))
    }

    override fun moveCamera(mpLatLng: MPLatLng, zoom: Float) {
        // newLatLngZoom sets target and zoom together and leaves tilt and bearing unchanged.
        val update = CameraUpdates.newLatLngZoom(GoogleMapConverter.toLatLng(mpLatLng), zoom)
        googleMap.moveCamera(update)
    }

    override fun animateCamera(
        mpLatLng: MPLatLng,
        duration: Int,
        callback: MPCameraEventListener?
    ) {
        val update = CameraUpdates.newLatLng(GoogleMapConverter.toLatLng(mpLatLng))
        // The map library takes the duration in milliseconds and requires it to be strictly
        // positive; zero or a negative value throws IllegalArgumentException.
        googleMap.animateCamera(update, duration, CameraListenerCallback2(callback))
    }

    override fun moveCamera(bounds: MPLatLngBounds, padding: Int) {
        // This bounds update requires the map view to have been laid out; otherwise the map
        // library throws IllegalStateException. The width and height overload below avoids that
        // requirement.
        val update = CameraUpdates.newLatLngBounds(GoogleMapConverter.toGoogleBounds(bounds), padding)
        googleMap.moveCamera(update)
    }

    override fun animateCamera(mpLatLng: MPLatLng, zoom: Float) {
        val update = CameraUpdates.newLatLngZoom(GoogleMapConverter.toLatLng(mpLatLng), zoom)
        googleMap.animateCamera(update)
    }

    /**
     * Unlike the other overloads, this one fits the bounds into the given width and height.
     */
    override fun moveCamera(
        bounds: MPLatLngBounds,
        width: Int,
        height: Int,
        padding: Int
    ) {
        val googleBounds = GoogleMapConverter.toGoogleBounds(bounds)
        // Width, height and padding are in pixels, whereas getMapViewWidth and getMapViewHeight
        // report density-independent units, so those values must be scaled back before being
        // passed here.
        val update: CameraUpdate = CameraUpdates.newLatLngBounds(googleBounds, width, height, padding)
        googleMap.moveCamera(update)
    }

    override fun animateCamera(bounds: MPLatLngBounds, padding: Int) {
        val update = CameraUpdates.newLatLngBounds(GoogleMapConverter.toGoogleBounds(bounds), padding)
        googleMap.animateCamera(update)
    }

    override fun animateCamera(
        bounds: MPLatLngBounds,
        padding: Int,
        callback: MPCameraEventListener?
    ) {
        val update = CameraUpdates.newLatLngBounds(GoogleMapConverter.toGoogleBounds(bounds), padding)
        // The wrapper is passed even when the listener is null, so the animation still runs with
        // nobody notified.
        googleMap.animateCamera(update, CameraListenerCallback3(callback))
    }

    override fun animateCamera(
        bounds: MPLatLngBounds,
        duration: Int,
        padding: Int,
        callback: MPCameraEventListener?
    ) {
        val update = CameraUpdates.newLatLngBounds(GoogleMapConverter.toGoogleBounds(bounds), padding)
        googleMap.animateCamera(update, duration, CameraListenerCallback4(callback))
    }

    override fun animateCamera(cameraPosition: MPCameraPosition) {
        // newCameraPosition replaces target, zoom, tilt and bearing at once, unlike the
        // point-based overloads.
        val update = CameraUpdates.newCameraPosition(GoogleMapConverter.toGoogle(cameraPosition))
        googleMap.animateCamera(update)
    }

    override fun animateCamera(
        cameraPosition: MPCameraPosition,
        callback: MPCameraEventListener?
    ) {
        val update = CameraUpdates.newCameraPosition(GoogleMapConverter.toGoogle(cameraPosition))
        googleMap.animateCamera(update, CameraListenerCallback5(callback))
    }

    override fun animateCamera(
        cameraPosition: MPCameraPosition,
        duration: Int,
        callback: MPCameraEventListener?
    ) {
        val update = CameraUpdates.newCameraPosition(GoogleMapConverter.toGoogle(cameraPosition))
        googleMap.animateCamera(update, duration, CameraListenerCallback6(callback))
    }

    override fun moveCamera(cameraPosition: MPCameraPosition) {
        val update = CameraUpdates.newCameraPosition(GoogleMapConverter.toGoogle(cameraPosition))
        googleMap.moveCamera(update)
    }

    /**
     * All six callback classes behave the same way: onFinish sends FINISHED and onCancel sends
     * CANCELLED. A null listener turns both into no-ops, and the completion is dropped.
     */
    private class CameraListenerCallback(
        private val listener: MPCameraEventListener?
    ) : GoogleMap.CancelableCallback {
        override fun onFinish() {
            listener?.onCameraEvent(MPCameraEvent.FINISHED)
        }

        override fun onCancel() {
            listener?.onCameraEvent(MPCameraEvent.CANCELLED)
        }
    }

    private class CameraListenerCallback2(
        private val listener: MPCameraEventListener?
    ) : GoogleMap.CancelableCallback {
        override fun onFinish() {
            listener?.onCameraEvent(MPCameraEvent.FINISHED)
        }

        override fun onCancel() {
            listener?.onCameraEvent(MPCameraEvent.CANCELLED)
        }
    }

    private class CameraListenerCallback3(
        private val listener: MPCameraEventListener?
    ) : GoogleMap.CancelableCallback {
        override fun onFinish() {
            listener?.onCameraEvent(MPCameraEvent.FINISHED)
        }

        override fun onCancel() {
            listener?.onCameraEvent(MPCameraEvent.CANCELLED)
        }
    }

    private class CameraListenerCallback4(
        private val listener: MPCameraEventListener?
    ) : GoogleMap.CancelableCallback {
        override fun onFinish() {
            listener?.onCameraEvent(MPCameraEvent.FINISHED)
        }

        override fun onCancel() {
            listener?.onCameraEvent(MPCameraEvent.CANCELLED)
        }
    }

    private class CameraListenerCallback5(
        private val listener: MPCameraEventListener?
    ) : GoogleMap.CancelableCallback {
        override fun onFinish() {
            listener?.onCameraEvent(MPCameraEvent.FINISHED)
        }

        override fun onCancel() {
            listener?.onCameraEvent(MPCameraEvent.CANCELLED)
        }
    }

    private class CameraListenerCallback6(
        private val listener: MPCameraEventListener?
    ) : GoogleMap.CancelableCallback {
        override fun onFinish() {
            listener?.onCameraEvent(MPCameraEvent.FINISHED)
        }

        override fun onCancel() {
            listener?.onCameraEvent(MPCameraEvent.CANCELLED)
        }
    }
}
