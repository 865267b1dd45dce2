package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Reads "labelMaxWidth" again, the last use in LabelMaxWidthExpression.
 */
internal val LabelMaxWidthFallbackGetter: a_2.b_2.() -> Unit = {
   g("labelMaxWidth")
}
