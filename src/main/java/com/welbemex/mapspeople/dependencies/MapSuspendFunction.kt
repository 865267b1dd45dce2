/*
 * Exposes the map's directions renderer as a suspend lambda, suspending until
 * getDirectionsRenderer returns.
 */
package com.welbemex.mapspeople.dependencies

import com.quadarix.core.MPDirectionsRenderer
import com.welbemex.mapspeople.map.MapComponents

class MapSuspendFunction(val map: MapComponents) : suspend () -> MPDirectionsRenderer {
  override suspend fun invoke(): MPDirectionsRenderer = map.getDirectionsRenderer()
}
