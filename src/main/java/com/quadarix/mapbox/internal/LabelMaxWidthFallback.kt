package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Key for a style expression. Fetches the labelMaxWidth from the feature metadata.
 *
 * Used as the fallback of [LabelMaxWidthMatchExpression].
 */
internal object LabelMaxWidthFallback: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // Reads "labelMaxWidth" again, so an unmatched feature keeps its own width.
            g("labelMaxWidth")
        }
    }
}
