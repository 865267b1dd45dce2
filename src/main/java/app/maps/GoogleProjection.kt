/*
 * Adapts a Google Maps Projection to the MPIProjection interface, converting every coordinate in
 * both directions through GoogleMapConverter. The zoom is fixed when the object is constructed,
 * and both zoom getters return it, so it does not follow later camera changes.
 */
package app.maps

import android.graphics.Point
import app.authcache.GoogleMapConverter
import com.google.android.gms.maps.model.LatLngBounds
import com.quadarix.core.MPIProjection
import com.quadarix.core.models.MPLatLng
import com.quadarix.core.models.MPLatLngBounds
import com.quadarix.core.models.MPVisibleRegion
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.VisibleRegion

internal class GoogleProjection(
    internal val googleProjection: Projection,
    private val zoom: Float) : MPIProjection {

    /**
     * Returns the same value as getZoom(), with no scaling between native and reported zoom.
     */
    override fun getNativeZoom(): Float = zoom

    override fun getZoom(): Float = zoom

    /**
     * Reads the visible region once and converts its four corners. The bounds are rebuilt from the
     * Google bounds' southwest and northeast points, so the result keeps the Google corner order:
     * far left, far right, near left, near right.
     */
    override fun getVisibleRegion(): MPVisibleRegion {
        val googleRegion: VisibleRegion = googleProjection.visibleRegion

        val farLeft: MPLatLng = GoogleMapConverter.toMPLatLng(googleRegion.farLeft)
        val farRight: MPLatLng = GoogleMapConverter.toMPLatLng(googleRegion.farRight)
        val nearLeft: MPLatLng = GoogleMapConverter.toMPLatLng(googleRegion.nearLeft)
        val nearRight: MPLatLng = GoogleMapConverter.toMPLatLng(googleRegion.nearRight)
        val latLngBounds: LatLngBounds = googleRegion.latLngBounds
        val bounds = MPLatLngBounds(
            GoogleMapConverter.toMPLatLng(latLngBounds.southwest),
            GoogleMapConverter.toMPLatLng(latLngBounds.northeast)
        )

        return MPVisibleRegion(farLeft, farRight, nearLeft, nearRight, bounds)
    }

    /**
     * Converts between screen pixels and map coordinates through GoogleMapConverter in both
     * directions.
     */
    override fun fromScreenLocation(point: Point): MPLatLng =
        GoogleMapConverter.toMPLatLng(googleProjection.fromScreenLocation(point))

    override fun toScreenLocation(latLng: MPLatLng): Point =
        googleProjection.toScreenLocation(GoogleMapConverter.toLatLng(latLng))
}
