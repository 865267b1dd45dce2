/*
 * Obtains one device location fix from the location provider and, when one arrives, centres the
 * map camera on it through the selection handler. moveToCurrentLocation builds on
 * fetchCurrentLocation, so both return null when the provider's first update is not a success.
 */
package com.welbemex.mapspeople.location

import android.location.Location
import app.location.LocationProvider
import app.location.LocationRequestConfig
import app.location.LocationUpdate
import app.location.Priority
import com.google.android.gms.maps.model.LatLng
import com.quadarix.core.models.MPLatLng
import com.welbemex.mapspeople.map.ui.MapSelectionHandler
import kotlinx.coroutines.flow.first

class LocationUpdater(
    val locationProvider: LocationProvider,
    val mapViewUi: MapSelectionHandler,
) {
    /**
     * The camera moves only on a non-null fix, and the same Location is returned so callers can
     * use its coordinates.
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
     * Suspends until the provider's flow emits once; first() then stops collecting, so only a
     * single update is read.
     */
    suspend fun fetchCurrentLocation(): Location? {
        val result = locationProvider.configureLocation(
            LocationRequestConfig(
                Priority.HighAccuracy,
                1000,
                1000,
                1f,
                null,
            )
        ).first()

        if (result is LocationUpdate.Success) {
            return result.location
        }
        return null
    }
}
