/*
 * Pushes the renderer config's wall and extrusion opacities onto the style layers with ids
 * wallLayer and extrusionLayer. It reaches the style through the renderer's map provider and sets
 * each layer independently of the other.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.generated.FillExtrusionLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.quadarix.core.MPMapRendererConfig

/**
 * Applies the wall and extrusion layer opacities from the renderer config.
 */
internal class WallExtrusionOpacityUpdater(
    private val renderer: MapRenderer,
    private val config: MPMapRendererConfig,
) {
    fun updateStyle() {
        renderer.mapProvider.getStyle {
            updateWallOpacity(config, it)
        }
    }

    companion object {
        private fun updateWallOpacity(mapConfig: MPMapRendererConfig, style: Style) {
            val wallLayer = style.getLayer("wallLayer")
            // A missing layer is skipped. A layer that exists must be a FillExtrusionLayer for the
            // cast to succeed.
            wallLayer?.let {
                (wallLayer as FillExtrusionLayer).also {
                    it.fillExtrusionOpacity(mapConfig.wallOpacity.toDouble())
                }
            }
            val extrusionLayer = style.getLayer("extrusionLayer")
            extrusionLayer?.let {
                (extrusionLayer as FillExtrusionLayer).also {
                    it.fillExtrusionOpacity(mapConfig.extrusionOpacity.toDouble())
                }
            }
        }
    }
}
