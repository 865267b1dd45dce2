package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelSizeStopAt23Value : Function1<a_2.b_2, Unit> {
    fun configureProduct(expression: a_2.b_2) {
        expression.d(LabelSizeStopAt23Key)
        // The value is 2, double stop 22's 1 and half stop 24's 4.
        expression.f(2L)
    }

    override fun invoke(p1: a_2.b_2) {
        configureProduct(p1)
    }
}
