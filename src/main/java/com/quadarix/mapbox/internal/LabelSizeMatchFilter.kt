package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelSizeMatchFilter {
    /**
     * Reads the "labelSize" property again, as a match value.
     */
    val applyFilter: a_2.b_2.() -> Unit = {
        g(
            "labelSize"
        )
    }
}
