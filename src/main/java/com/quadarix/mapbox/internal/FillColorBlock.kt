package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Passes only the fixed property name "fillColor" to the builder.
 */
internal object FillColorBlock : (a_2.b_2) -> Unit {
  override fun invoke(builder: a_2.b_2) {
    builder.g("fillColor")
  }

  }
