package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelSizeStopAt1Value : Function1<a_2.b_2, Unit> {
    fun configureProduct(expression: a_2.b_2) {
        // Key first, then 2^-22, so stop 1 yields a much smaller value than stop 22.
        expression.d(LabelSizeStopAt1Key)
        // 2^-22
        expression.e(2.384185791015625e-07)
    }

    override fun invoke(self: a_2.b_2) {
        configureProduct(self)
    }
}
