package com.quadarix.mapbox.internal

import m4.a_2

internal object MaxWidthMatch {
    /**
     * A label max width of 0.0 is mapped to 9999999999.0, so that width never limits the label.
     * Other widths pass through unchanged.
     */
    val applyMatch: a_2.b_2.() -> Unit = {
            d(
                LabelMaxWidthFilter.applyFilter
            )
            e(0.0)
            e(9999999999.0)
            d(
                LabelMaxWidthMatchFilter.applyFilter
            )
        }
}
