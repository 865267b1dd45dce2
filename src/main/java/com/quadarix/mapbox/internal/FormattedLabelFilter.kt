package com.quadarix.mapbox.internal

import m4.a_2

internal object FormattedLabelFilter {
    /**
     * Reads the "formattedLabel" feature property inside an expression builder.
     */
    val applyFilter: a_2.b_2.() -> Unit = {
        g(
            "formattedLabel"
        )
    }
}
