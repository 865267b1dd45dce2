package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelTypeFilter {
    /**
     * Reads the "labelType" feature property, which FloatingLabelMatch compares against.
     */
    val applyFilter: a_2.b_2.() -> Unit = {
        g(
            "labelType"
        )
    }
}
