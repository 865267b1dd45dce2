/*
 * Implements the map controller over a GoogleMap, converting between MP coordinates and Google's.
 * animateTo jumps straight to a center and zoom while setCenter animates, and setBounds fits a box
 * and then clamps the zoom.
 */
package com.welbemex.mapspeople.map.google

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLngBounds
import com.quadarix.core.models.MPLatLng
import com.quadarix.core.models.MPLatLngBounds
import com.welbemex.mapspeople.map.abstraction.MapController
import map.geo.MapAdapter.Companion.toGoogleLatLng

class GoogleMapAdapter(
    private val map: GoogleMap
) : MapController {
    /**
     * Reports the corners of the region now visible on screen, so a tilted or rotated camera still
     * yields an axis-aligned box.
     */
    override fun getBounds(): MPLatLngBounds {
        val bounds = map.projection.visibleRegion.latLngBounds
        return MPLatLngBounds(
            bounds.southwest.run { MPLatLng(latitude, longitude) },
            bounds.northeast.run { MPLatLng(latitude, longitude) })
    }

    override fun animateTo(center: MPLatLng, zoom: Float) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(center.toGoogleLatLng(), zoom))
    }

    override fun setCenter(center: MPLatLng) {
        map.animateCamera(CameraUpdateFactory.newLatLng(center.toGoogleLatLng()))
    }

    override fun clear() {
        map.clear()
    }

    override fun setBounds(mpBounds: MPLatLngBounds) {
        // The Google LatLngBounds constructor throws IllegalArgumentException if the southwest
        // latitude is above the northeast one.
        val bounds = LatLngBounds(
            mpBounds.southWest.toGoogleLatLng(),
            mpBounds.northEast.toGoogleLatLng(),
        )
        // Fits the box with 64 pixels of padding on each side; this form needs the map to have
        // been laid out.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 64))
        // Keep the zoom level within 15..21 after fitting the bounds
        val currentZoom = map.cameraPosition.zoom
        // A fit that lands at zoom 12 becomes 15, so a wide box may no longer be fully visible;
        // one at 22 becomes 21.
        if (currentZoom < 15f) {
            map.moveCamera(CameraUpdateFactory.zoomTo(15f))
        } else if (currentZoom > 21f) {
            map.moveCamera(CameraUpdateFactory.zoomTo(21f))
        }
    }
}
