package com.welbemex.mapspeople.map.abstraction

import com.quadarix.core.MPIMapConfig

/**
 * Supplies the map together with its [MPIMapConfig] builder once they are available
 */
interface MapConfigProvider {
    data class MapAndMapConfigBuilder(
        val modoMap: MapController,
        val mapConfigBuilder: MPIMapConfig.Builder
    )

    /**
     * Returns null when no map and config builder can be supplied; callers must handle that case.
     */
    suspend fun resolve(): MapAndMapConfigBuilder?
}
