package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Reads the "sortKey" feature property by key.
 */
internal val SortKeyGetter2: a_2.b_2.() -> Unit = {
   g("sortKey")
}
