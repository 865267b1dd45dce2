package com.quadarix.mapbox.internal

import com.quadarix.core.MPLabelType
import m4.a_2

/** Match Expression for floating labels */
internal object FloatingLabelMatch {
    /**
     * Matches the label type against FLOATING and yields the formatted label for it; any other
     * type falls through to the empty string.
     */
    val applyMatch: a_2.b_2.() -> Unit = {
            d(
                LabelTypeFilter.applyFilter
            )
            g(MPLabelType.FLOATING.typeValue)
            d(
                FormattedLabelMatchFilter.applyFilter
            )
            g("")
        }
}
