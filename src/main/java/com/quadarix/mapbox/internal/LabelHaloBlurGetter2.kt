package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Reads the "labelHaloBlur" feature property by key.
 */
internal val LabelHaloBlurGetter2: a_2.b_2.() -> Unit = {
   g("labelHaloBlur")
}
