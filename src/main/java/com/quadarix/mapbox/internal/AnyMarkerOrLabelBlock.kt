package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Applies HasMarkerBlock, then FloatingLabelTypeBlock, to the same builder.
 */
internal object AnyMarkerOrLabelBlock : (a_2.b_2) -> Unit {
  override fun invoke(builder: a_2.b_2) {
      builder.c(HasMarkerBlock)
      builder.c(FloatingLabelTypeBlock)
  }

    }
