package com.quadarix.mapbox.internal

import m4.a_2

internal object FormattedLabelMatchFilter {
    /**
     * Reads the "formattedLabel" property again, as the match result for floating labels.
     */
    val applyFilter: a_2.b_2.() -> Unit = {
        g(
            "formattedLabel"
        )
    }
}
