package com.quadarix.mapbox.internal

import I5.E_2
import I5.I_2
import com.mapbox.maps.MapboxLogger
import com.mapbox.maps.Style
import s4.f_2
import map.geojson.b_2

internal class WallSourceCoroutine(
    private val renderer: MapRenderer,
    private val wallCollection: String
) {

    suspend operator fun invoke(scope: E_2) {
        // The work happens inside the getStyle callback, with the given wall collection.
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
            // A source with id "wallSource" of any other type is logged and treated as absent.
            val src = f_2.b(style, "wallSource")
                .let {
                  if (it is b_2) it
                  else {
                    MapboxLogger.logW("StyleSourcePlugin", "Given sourceId = wallSource is not requested type in getSourceAs.")
                    null
                  }
                }

            if (src == null) {
                // No usable source yet, so one is added and built by WallSourceSetupBlock.
                f_2.a(style, I_2.b("wallSource", WallSourceSetupBlock(wallCollection)))
            } else {
              // The source is looked up again here and goes through the same type check as src.
              val wallSource = f_2.b(style, "wallSource")
                  .let {
                    if (it is b_2) it
                    else {
                      MapboxLogger.logW("StyleSourcePlugin", "Given sourceId = wallSource is not requested type in getSourceAs.")
                      null
                    }
                  }

                // The update is skipped when the second lookup yields no source of the expected
                // type.
                if (wallSource != null) {
                    b_2.h(wallSource, wallCollection)
                }
            }
        }
    }
}
