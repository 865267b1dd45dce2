package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Reads the "iconPlacement" property, the same key as IconPlacementGetter2.
 */
internal val IconPlacementAltGetter: a_2.b_2.() -> Unit = {
   g("iconPlacement")
}
