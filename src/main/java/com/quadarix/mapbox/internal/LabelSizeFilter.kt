package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelSizeFilter {
    /**
     * Reads the "labelSize" feature property inside an expression builder.
     */
    val applyFilter: a_2.b_2.() -> Unit = {
        g(
            "labelSize"
        )
    }
}
