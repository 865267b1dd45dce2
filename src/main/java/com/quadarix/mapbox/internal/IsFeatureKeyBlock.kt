package com.quadarix.mapbox.internal

import com.quadarix.mapbox.attributes.GeneralAttributes
import m4.a_2

/**
 * Uses the ISFEATURE attribute name rather than a literal string.
 */
internal object IsFeatureKeyBlock : (a_2.b_2) -> Unit {
  override fun invoke(builder: a_2.b_2) {
    builder.g(GeneralAttributes.ISFEATURE.attribute)
  }

  }
