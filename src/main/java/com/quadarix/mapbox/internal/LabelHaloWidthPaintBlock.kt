package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Same name as LabelHaloWidthBlock, "labelHaloWidth", kept as a separate object.
 */
internal object LabelHaloWidthPaintBlock : (a_2.b_2) -> Unit {
  override fun invoke(builder: a_2.b_2) {
    builder.g("labelHaloWidth")
  }

  }
