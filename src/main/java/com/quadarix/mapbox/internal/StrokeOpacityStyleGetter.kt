package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Fetches the stroke opacity from the feature metadata
 */
internal object StrokeOpacityStyleGetter: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // Same property as StrokeOpacityExpression; both must change together.
            g("strokeOpacity")
        }
    }
}
