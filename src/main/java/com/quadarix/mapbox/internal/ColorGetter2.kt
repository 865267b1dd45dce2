package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Reads the "color" feature property by key.
 */
internal val ColorGetter2: a_2.b_2.() -> Unit = {
   g("color")
}
