package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Multiplies the model2DScale metadata value by 2^-22 (0.0000002384185791015625).
 */
internal object Model2DScaleProduct: (a_2.b_2) -> Unit {
    override fun invoke(builder: a_2.b_2) {
        configure(builder)
    }

    fun configure(builder: a_2.b_2) {
        with(builder) {
            d(
                Model2DScaleGetter
            )
            // 2^-22 scale: a model2DScale of 4194304 gives 1.0.
            e(0.0000002384185791015625)
        }
    }
}
