/*
 * Suspends a coroutine until the map fragment hands over its GoogleMap, then resumes it with a map
 * adapter paired with a config builder. await registers a callback through getMapAsync; the
 * callback wraps the map, turns off the map toolbar and resumes with a builder made from the
 * controller's activity, map, map id and fragment view.
 */
package com.welbemex.mapspeople.map.google

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import app.maps.GoogleMapConfig
import com.welbemex.mapspeople.map.abstraction.MapConfigProvider.MapAndMapConfigBuilder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal object AwaitGoogleMap {
    suspend fun await(mapController: GoogleMapController): MapAndMapConfigBuilder =
        suspendCoroutine {
            mapController.mapFragment.getMapAsync(
                MapReadyCallback(mapController, it)
            )
        }

    private class MapReadyCallback(
        private val mapController: GoogleMapController,
        private val continuation: Continuation<MapAndMapConfigBuilder>
    ) :
        OnMapReadyCallback {
        override fun onMapReady(googleMap: GoogleMap) {

            val mapAdapter = GoogleMapAdapter(googleMap)

            googleMap.uiSettings.apply {
                isMapToolbarEnabled = false
            }
            continuation.resume(
                MapAndMapConfigBuilder(
                    mapAdapter,
                    GoogleMapConfig.GoogleMapConfigBuilder(
                        mapController.mapFragment.requireActivity(),
                        googleMap,
                        mapController.mapId,
                        mapController.mapFragment.requireView(),
                    ),
                )
            )
        }


    }
}
