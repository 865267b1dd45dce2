package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Pairs the HasMarkerKeyBlock key with the literal true.
 */
internal object HasMarkerBlock : (a_2.b_2) -> Unit {
  override fun invoke(builder: a_2.b_2) {
    builder.d(HasMarkerKeyBlock)
    builder.h(true)
  }

  }
