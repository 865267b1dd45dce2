package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Same name as LabelHaloColorBlock, "labelHaloColor", kept as a separate object.
 */
internal object LabelHaloColorPaintBlock : (a_2.b_2) -> Unit {
  override fun invoke(builder: a_2.b_2) {
    builder.g("labelHaloColor")
  }

  }
