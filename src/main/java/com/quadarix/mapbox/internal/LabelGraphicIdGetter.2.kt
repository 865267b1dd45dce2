package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Reads "labelGraphicId", the only input to LabelGraphicExpression.
 */
internal val LabelGraphicIdGetter: a_2.b_2.() -> Unit = {
   g("labelGraphicId")
}
