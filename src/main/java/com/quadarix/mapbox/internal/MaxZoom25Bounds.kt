/*
 * Caps camera zoom at 25 via the map's bounds; does nothing without a map.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.CameraBoundsOptions

internal class MaxZoom25Bounds(private val provider: MapProvider) {
    fun setMaxZoom() {
        provider.mapboxMap?.setBounds(CameraBoundsOptions.Builder()
            .maxZoom(25.0)
            .build()
        )
    }
}
