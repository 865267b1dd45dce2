package com.quadarix.mapbox.internal

import m4.a_2

internal object PolygonMatch {
    /**
     * Matches features whose polygon flag is true.
     */
    val applyMatch: a_2.b_2.() -> Unit = {
            d(
                IsPolygonFilter.applyFilter
            )
            h(true)
        }
}
