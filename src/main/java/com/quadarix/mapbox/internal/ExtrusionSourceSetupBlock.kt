/*
 * Configures a GeoJsonSource builder from a stored extrusion string: the string becomes the source
 * data, and generateId is then applied with its default argument.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

internal class ExtrusionSourceSetupBlock(private val extrusionCollection: String) : (GeoJsonSource.Builder) -> Unit {
  override fun invoke(builder: GeoJsonSource.Builder) {
    builder.setupExtrusionSource(extrusionCollection)
  }

  private fun GeoJsonSource.Builder.setupExtrusionSource(extrusionCollection: String) {
    data(extrusionCollection)
    // Runs after the data is set, on the same builder, so both settings end up in the built
    // source.
    generateId()
  }

}
