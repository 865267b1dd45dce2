package com.welbemex.mapspeople.location

import android.location.Location
import app.flow.firstValue
import app.location.LocationProvider
import app.location.LocationRequestConfig
import app.location.LocationResult2
import com.google.android.gms.maps.model.LatLng
import com.quadarix.core.models.MPLatLng
import com.welbemex.mapspeople.map.ui.MapSelectionHandler

class LocationUpdater(
    val locationProvider: LocationProvider,
    val mapViewUi: MapSelectionHandler,
) {
    /**
     * Moves the camera only when a fix is obtained, and returns that same fix so callers need not
     * request another one.
     */
    suspend fun moveToCurrentLocation(): Location? {
        val currentLocation = fetchCurrentLocation()
        if (currentLocation != null) {
            val latLng = LatLng(
                currentLocation.latitude,
                currentLocation.longitude
            )
            mapViewUi.moveCameraTo(MPLatLng(latLng.latitude, latLng.longitude))
            return currentLocation
        }
        return null
    }

    /**
     * Returns only the first emitted result; any non-success result gives null instead of waiting
     * for a later update.
     */
    suspend fun fetchCurrentLocation(): Location? {
        val result = locationProvider.locationUpdates(
            LocationRequestConfig(
                LocationRequestConfig.Priority.HIGH,
                1000,
                1000,
                1f,
                null,
            )
        ).firstValue()

        if (result is LocationResult2.Success) {
            return result.location
        }
        return null
    }
}
