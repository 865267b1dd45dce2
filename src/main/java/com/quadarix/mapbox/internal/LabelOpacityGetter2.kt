package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Reads the "labelOpacity" feature property by key.
 */
internal val LabelOpacityGetter2: a_2.b_2.() -> Unit = {
   g("labelOpacity")
}
