package com.quadarix.mapbox.internal

import m4.a_2

internal object HaloWidthFilter {
    /**
     * Reads the "labelHaloWidth" feature property when used inside an expression builder.
     */
    val applyFilter: a_2.b_2.() -> Unit = {
        g(
            "labelHaloWidth"
        )
    }
}
