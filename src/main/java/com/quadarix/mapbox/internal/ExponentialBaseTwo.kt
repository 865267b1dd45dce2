package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Sets the base for use with exponential interpolation to 2.
 */
internal object ExponentialBaseTwo: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // Base 2 makes the output double with each zoom step.
            f(2L)
        }
    }
}
