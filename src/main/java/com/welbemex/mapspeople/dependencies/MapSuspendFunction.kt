package com.welbemex.mapspeople.dependencies

import com.welbemex.mapspeople.map.MapController2

class MapSuspendFunction(val map: MapController2) : suspend () -> Any? {
  /**
   * Suspends until the map controller supplies its directions renderer.
   */
  override suspend fun invoke(): Any? = map.getDirectionsRenderer()
}
