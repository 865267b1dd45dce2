package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Pairs the IsFeatureKeyBlock key with the literal true.
 */
internal object ShowFeatureBlock : (a_2.b_2) -> Unit {
  override fun invoke(builder: a_2.b_2) {
    builder.d(IsFeatureKeyBlock)
    builder.h(true)
  }

  }
