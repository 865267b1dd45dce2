package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Applies PolygonMatch first, then HiddenFilterBlock, to the same builder.
 */
internal object FilterAllBlock : (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
      builder.c(PolygonMatch)
      builder.c(HiddenFilterBlock)
    }
}
