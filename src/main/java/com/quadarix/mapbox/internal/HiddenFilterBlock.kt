package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Pairs the IsClipLayerFilter key block with the literal false.
 */
internal object HiddenFilterBlock : (a_2.b_2) -> Unit {
  override fun invoke(builder: a_2.b_2) {
    builder.d(IsClipLayerFilter)
    builder.h(false)
  }
}
