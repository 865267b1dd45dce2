/*
 * Moves the camera of one Mapbox MapView through the MapController interface, converting MPLatLng
 * and MPLatLngBounds to Mapbox points and bounds and back. Construction caps zoom before any other
 * call. setBounds and animateTo move the camera in one jump, while setCenter eases to its target.
 */
package com.welbemex.mapspeople.map.mapbox

import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CoordinateBounds
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.quadarix.core.models.MPLatLng
import com.quadarix.core.models.MPLatLngBounds
import com.welbemex.mapspeople.map.abstraction.MapController
import com.quadarix.mapbox.converters.toPoint

class MapboxCameraController(val mapView: com.mapbox.maps.MapView) : MapController {
    init {
        // Every later camera move is held to this cap, so animateTo(point, 22f) ends at zoom 20.
        mapView.getMapboxMap().setBounds(CameraBoundsOptions.Builder().maxZoom(20.0).build())
    }

    override fun clear() {
        // Looks up the location component by its plugin id, and the !! throws if this view has
        // none. The method only enables that component.
        val plugin = mapView.getPlugin<LocationComponentPlugin>("MAPBOX_LOCATION_COMPONENT_PLUGIN_ID")!!
        plugin.updateSettings { enabled = true }
    }

    override fun setBounds(latLngBounds: MPLatLngBounds) {
        // Computes a camera that fits the south-west to north-east box and applies it at once,
        // with no animation.
        mapView.getMapboxMap().setCamera(
            mapView.getMapboxMap().cameraForCoordinateBounds(
                CoordinateBounds(
                    latLngBounds.southWest.toPoint(),
                    latLngBounds.northEast.toPoint()
                )
            )
        )
    }

    override fun animateTo(lng: MPLatLng, f: Float) {
        val cameraPosition: CameraOptions = CameraOptions.Builder()
            .center(lng.toPoint())
            .zoom(f.toDouble())
            .build()
        mapView.getMapboxMap().setCamera(cameraPosition)
    }

    override fun setCenter(lng: MPLatLng) {
        val cameraPosition: CameraOptions =
            mapView.getMapboxMap().cameraForGeometry(
                lng.toPoint(),
                null,
                null,
                null,
            )
        // Padding, bearing and pitch are passed as null above, and easeTo animates from the
        // current camera to the computed one.
        mapView.getMapboxMap().cameraAnimationsPlugin { easeTo(cameraPosition) }
    }

    override fun getBounds(): MPLatLngBounds {
        val bounds = mapView.getMapboxMap().getBounds().bounds
        return MPLatLngBounds(
            MPLatLng(bounds.southwest.latitude(), bounds.southwest.longitude()),
            MPLatLng(bounds.northeast.latitude(), bounds.northeast.longitude())
        )
    }
}
