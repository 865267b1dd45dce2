package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Fetches the model2DBearing from the feature metadata.
 */
internal object Model2DBearingExpression: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // Reads the "model2DBearing" property of the feature being styled.
            g("model2DBearing")
        }
    }
}
