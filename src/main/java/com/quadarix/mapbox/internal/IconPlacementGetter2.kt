package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Reads the "iconPlacement" property, the same key as IconPlacementAltGetter.
 */
internal val IconPlacementGetter2: a_2.b_2.() -> Unit = {
   g("iconPlacement")
}
