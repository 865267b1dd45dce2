package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Fetches the stroke width from the feature metadata.
 */
internal object StrokeWidthExpression : (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // Reads the "strokeWidth" property of the feature being styled.
            g("strokeWidth")
        }
    }
}
