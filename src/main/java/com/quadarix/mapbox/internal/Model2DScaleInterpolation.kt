package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Interpolation stop at 1 whose output is [Model2DScaleProduct].
 */
internal object Model2DScaleInterpolation: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            // At zoom 1 the output is model2DScale times 2^-22.
            f(1L)
            i(
                Model2DScaleProduct
            )
        }
    }
}
