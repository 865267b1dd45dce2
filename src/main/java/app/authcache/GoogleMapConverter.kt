/*
 * Converts LatLng between the SDK's MP types and Google Maps in both directions, and bounds and
 * camera positions toward Google only. Camera fields are copied one to one: target, zoom, tilt and
 * bearing. @JvmStatic lets Java call them as static methods.
 */
package app.authcache

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.quadarix.core.models.MPCameraPosition
import com.quadarix.core.models.MPLatLng
import com.quadarix.core.models.MPLatLngBounds
import map.geo.MapAdapter.Companion.toGoogleLatLng

/**
 * Converts the SDK's coordinates, bounds and camera positions to the Google Maps types and back,
 * for the Google map adapter.
 */
object GoogleMapConverter {
    @JvmStatic
    fun toMPLatLng(latLng: LatLng): MPLatLng = MPLatLng(latLng.latitude, latLng.longitude)

    @JvmStatic
    fun toLatLng(latLng: MPLatLng): LatLng = latLng.toGoogleLatLng()

    /**
     * The corners go in south-west, north-east order; LatLngBounds throws if the southern latitude
     * is above the northern one.
     */
    @JvmStatic
    fun toGoogleBounds(bounds: MPLatLngBounds): LatLngBounds =
        LatLngBounds(toLatLng(bounds.southWest), toLatLng(bounds.northEast))

    @JvmStatic
    fun toGoogle(position: MPCameraPosition): CameraPosition =
        CameraPosition(toLatLng(position.target), position.zoom, position.tilt, position.bearing)
}
