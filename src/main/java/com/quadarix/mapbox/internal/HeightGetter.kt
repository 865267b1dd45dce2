package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Reads the "height" feature property by key.
 */
internal val HeightGetter: (a_2.b_2.() -> Unit) = {
   g("height")
}
