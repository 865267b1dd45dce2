package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Reads "labelMaxWidth", the first use in LabelMaxWidthExpression.
 */
internal val LabelMaxWidthGetter: a_2.b_2.() -> Unit = {
   g("labelMaxWidth")
}
