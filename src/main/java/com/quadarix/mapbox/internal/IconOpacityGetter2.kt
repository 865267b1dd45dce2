package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Reads the "iconOpacity" feature property by key.
 */
internal val IconOpacityGetter2: a_2.b_2.() -> Unit = {
   g("iconOpacity")
}
