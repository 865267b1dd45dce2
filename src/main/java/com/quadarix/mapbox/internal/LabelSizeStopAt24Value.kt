package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelSizeStopAt24Value : Function1<a_2.b_2, Unit> {
    fun configureProduct(expression: a_2.b_2) {
        expression.d(LabelSizeStopAt24Key)
        // The value is 4, double stop 23's 2 and half stop 25's 8.
        expression.f(4L)
    }

    override fun invoke(p1: a_2.b_2) {
        configureProduct(p1)
    }
}
