/*
 * Configures a new GeoJsonSource builder with the wall string as data, then applies generateId;
 * ensureWallSource passes it when first adding "wallSource".
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

internal class WallSourceSetupBlock(private val wallCollection: String) : (GeoJsonSource.Builder) -> Unit {
  override fun invoke(builder: GeoJsonSource.Builder) {
    builder.setupWallSource(wallCollection)
  }

  private fun GeoJsonSource.Builder.setupWallSource(wallCollection: String) {
    data(wallCollection)
    generateId()
  }

}
