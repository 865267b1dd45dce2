package com.quadarix.mapbox.internal

import m4.a_2

/**
 * The key is spelled "labelOffSet" with a capital S, which must match.
 */
internal val LabelOffsetGetter: a_2.b_2.() -> Unit = {
   g("labelOffSet")
}
