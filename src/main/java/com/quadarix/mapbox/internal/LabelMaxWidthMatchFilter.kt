package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelMaxWidthMatchFilter {
    /**
     * Reads the "labelMaxWidth" property again, as the match value.
     */
    val applyFilter: a_2.b_2.() -> Unit = {
        g("labelMaxWidth")
    }
}
