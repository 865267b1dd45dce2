package com.welbemex.mapspeople.map.mapbox

import com.mapbox.maps.MapView
import com.quadarix.mapbox.MPMapConfig
import com.welbemex.mapspeople.map.abstraction.MapConfigProvider

/**
 * MapboxMapConfigProvider provides the camera controller and the QuadaRix map configuration
 * builder for a Mapbox [MapView].
 */
class MapboxMapConfigProvider(
    val accessToken: String,
    private val mapView: MapView
) : MapConfigProvider {

    override suspend fun resolve(): MapConfigProvider.MapAndMapConfigBuilder {

        // Creating the controller also caps the map's max zoom at 20.
        val cameraController = MapboxCameraController(mapView)

        // Initialize mapbox MapConfig.
        val mapConfigBuilder = MPMapConfig.Builder(mapView.context, mapView.mapboxMap, mapView, accessToken, true)

        return MapConfigProvider.MapAndMapConfigBuilder(cameraController, mapConfigBuilder)
    }
}
