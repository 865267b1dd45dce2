package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Key for a style expression. Fetches the labelMaxWidth from the feature metadata.
 *
 * Used as the input of [LabelMaxWidthMatchExpression].
 */
internal object LabelMaxWidthRangeKey: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // Reads "labelMaxWidth"; this is the value the match is keyed on.
            g("labelMaxWidth")
        }
    }
}
