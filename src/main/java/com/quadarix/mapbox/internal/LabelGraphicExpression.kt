package com.quadarix.mapbox.internal

import m4.a_2

/**
 * The label graphic comes only from the labelGraphicId property.
 */
internal val LabelGraphicExpression: a_2.c_2.() -> Unit = {
   d(LabelGraphicIdGetter)
}
