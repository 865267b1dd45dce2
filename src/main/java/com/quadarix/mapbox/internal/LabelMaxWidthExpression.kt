package com.quadarix.mapbox.internal

import m4.a_2

/**
 * labelMaxWidth is read twice, with 0.0 and 9999999999.0 passed between the reads.
 */
internal val LabelMaxWidthExpression: a_2.b_2.() -> Unit = {
   d(LabelMaxWidthGetter)
   e(0.0)
   e(9999999999.0)
   d(LabelMaxWidthFallbackGetter)
}
