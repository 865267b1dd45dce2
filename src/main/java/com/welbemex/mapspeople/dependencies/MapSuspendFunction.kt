package com.welbemex.mapspeople.dependencies

import com.quadarix.core.MPDirectionsRenderer
import com.welbemex.mapspeople.map.MapController2

class MapSuspendFunction(val map: MapController2) : suspend () -> MPDirectionsRenderer {
  /**
   * Suspends until the map controller supplies its directions renderer.
   */
  override suspend fun invoke(): MPDirectionsRenderer = map.getDirectionsRenderer()
}
