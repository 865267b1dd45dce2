package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelSizeStopAt22Value : Function1<a_2.b_2, Unit> {
    fun configureProduct(expression: a_2.b_2) {
        expression.d(LabelSizeStopAt22Key)
        // The value 1 here becomes 2, 4 and 8 at stops 23, 24 and 25.
        expression.f(1L)
    }

    override fun invoke(self: a_2.b_2) {
        configureProduct(self)
    }
}
