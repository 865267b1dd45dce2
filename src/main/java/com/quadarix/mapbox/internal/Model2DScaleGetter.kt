package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Fetches the model2DScale from the feature metadata
 */
internal object Model2DScaleGetter: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // Reads the "model2DScale" property of the feature being styled.
            g("model2DScale")
        }
    }
}
