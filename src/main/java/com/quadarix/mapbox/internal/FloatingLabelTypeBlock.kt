package com.quadarix.mapbox.internal

import com.quadarix.core.MPLabelType
import m4.a_2

/**
 * Pairs the labelType key with the FLOATING type value.
 */
internal object FloatingLabelTypeBlock : (a_2.b_2) -> Unit {
  override fun invoke(builder: a_2.b_2) {
    builder.d(LabelTypeKeyBlock)
    builder.g(MPLabelType.FLOATING.typeValue)
  }

  }
