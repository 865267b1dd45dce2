/*
 * Looks up the "poiLayer" and "graphicLabelLayer" symbol layers in the renderer's style and passes
 * each one to applyOverlap with the configured collision handling. Afterwards it refreshes the
 * layers when the shared map-ready flag is set, and otherwise removes the info window.
 */
package com.quadarix.mapbox.internal

import com.quadarix.core.MPMapRendererConfig
import kotlin.jvm.internal.Ref
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer

/**
 * Applies the overlap configuration to the map layers.
 */
internal fun applyOverlapCoroutine(
    renderer: MapRenderer,
    config: MPMapRendererConfig,
    mapReady: Ref.BooleanRef
) {
    renderer.mapProvider.getStyle { style ->
        fun applyOverlapToLayers(layersToApply: List<String>) {
            // Ids with no layer in the style give null and are skipped.
            layersToApply.forEach { layerId ->
                val layer = style.getLayer(layerId) as SymbolLayer?
                layer?.let { sl ->
                    renderer.applyOverlap(sl, config.collisionHandling)
                }
            }
        }

        val layersToApply = listOf(
            "poiLayer",
            "graphicLabelLayer",
        )
        applyOverlapToLayers(layersToApply)
    }

    if (mapReady.element) {
        renderer.refreshLayers()
    } else {
        renderer.mapProvider.removeInfoWindow()
    }
}
