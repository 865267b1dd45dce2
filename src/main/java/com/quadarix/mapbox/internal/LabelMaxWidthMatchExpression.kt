package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Match expression over the labelMaxWidth of the feature metadata.
 */
internal object LabelMaxWidthMatchExpression: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // Maps 0.0 to 9,999,999,999.0; any other width falls back to the feature's own value.
            d(
                LabelMaxWidthRangeKey
            )
            e(0.0)
            e(9_999_999_999.0)
            d(LabelMaxWidthFallback)
        }
    }
}
