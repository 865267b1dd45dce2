package com.quadarix.mapbox.internal

import map.geojson.b_2

/**
 * Builder block that hands wallCollection to the source builder, then calls c on it.
 */
internal class WallSourceSetupBlock(private val wallCollection: String) : (b_2.a_2) -> Unit {
  override fun invoke(builder: b_2.a_2) {
    builder.setupWallSource(wallCollection)
  }

  private fun b_2.a_2.setupWallSource(wallCollection: String) {
    // The collection is passed in before c is called on the same builder.
    b_2.a_2.b(this, wallCollection)
    c()
  }

}
