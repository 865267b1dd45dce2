package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Fetches the stroke opacity from the feature metadata.
 */
internal object StrokeOpacityExpression: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // Reads the "strokeOpacity" property of the feature being styled.
            g("strokeOpacity")
        }
    }
}
