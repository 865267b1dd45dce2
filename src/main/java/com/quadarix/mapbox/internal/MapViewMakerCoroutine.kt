/*
 * Suspends while the held renderer creates a view from the given maker, returning that result.
 */
package com.quadarix.mapbox.internal

import com.quadarix.core.MPViewMaker

internal class MapViewMakerCoroutine(
  private val renderer: MapRenderer) {

  suspend operator fun invoke(maker: MPViewMaker) = renderer.createView(maker)
}
