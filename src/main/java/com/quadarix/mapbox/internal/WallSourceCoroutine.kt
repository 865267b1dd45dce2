/*
 * Puts a wall GeoJSON string into the style source with id "wallSource". Invoking an instance asks
 * the renderer's map provider for the style and passes it, with the stored string, to
 * setWallCollection, which delegates to ensureWallSource. That helper adds a new source built by
 * WallSourceSetupBlock when the lookup yields no GeoJsonSource, and otherwise replaces the data of
 * the existing one.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.MapboxLogger
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import kotlinx.coroutines.CoroutineScope

internal class WallSourceCoroutine(
    private val renderer: MapRenderer,
    private val wallCollection: String
) {

    /**
     * The data is applied inside the getStyle callback, using the style that callback receives.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        renderer.mapProvider.getStyle { style -> setWallCollection(style, wallCollection) }
    }

    companion object {

        @JvmStatic
        fun setWallCollection(style: Style, wallCollection: String) {
            ensureWallSource(wallCollection, style)
        }

        // Adds the wall source on first use, otherwise replaces its data
        private fun ensureWallSource(
          wallCollection: String,
          style: Style,
        ) {
            // A source with this id that is not a GeoJsonSource logs a warning and is treated as
            // absent.
            val src = style.getSource("wallSource")
                .let {
                  if (it is GeoJsonSource) it
                  else {
                    MapboxLogger.logW("StyleSourcePlugin", "Given sourceId = wallSource is not requested type in getSourceAs.")
                    null
                  }
                }

            if (src == null) {
                style.addSource(geoJsonSource("wallSource", WallSourceSetupBlock(wallCollection)))
            } else {
              // The source is looked up again with the same type check before its data is
              // replaced.
              val wallSource = style.getSource("wallSource")
                  .let {
                    if (it is GeoJsonSource) it
                    else {
                      MapboxLogger.logW("StyleSourcePlugin", "Given sourceId = wallSource is not requested type in getSourceAs.")
                      null
                    }
                  }

                if (wallSource != null) {
                    wallSource.data(wallCollection)
                }
            }
        }
    }
}
