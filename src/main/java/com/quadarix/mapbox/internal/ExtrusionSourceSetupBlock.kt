package com.quadarix.mapbox.internal

import map.geojson.b_2

/**
 * Builder block that hands extrusionCollection to the source builder, then calls c on it.
 */
internal class ExtrusionSourceSetupBlock(private val extrusionCollection: String) : (b_2.a_2) -> Unit {
  override fun invoke(builder: b_2.a_2) {
    builder.setupExtrusionSource(extrusionCollection)
  }

  private fun b_2.a_2.setupExtrusionSource(extrusionCollection: String) {
    // The collection is passed in before c is called on the same builder.
    b_2.a_2.b(this, extrusionCollection)
    c()
  }

}
