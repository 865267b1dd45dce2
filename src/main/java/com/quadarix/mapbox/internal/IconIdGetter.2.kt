package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Reads the "iconId" feature property used for the icon image.
 */
internal val IconIdGetter: a_2.b_2.() -> Unit = {
   g("iconId")
}
