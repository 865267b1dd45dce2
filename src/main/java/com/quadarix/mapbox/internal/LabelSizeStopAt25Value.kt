package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelSizeStopAt25Value : Function1<a_2.b_2, Unit> {
    fun configureProduct(expression: a_2.b_2) {
        expression.d(LabelSizeStopAt25Key)
        // The value is 8, the largest of the five, doubling stop 24's 4.
        expression.f(8L)
    }

    override fun invoke(p1: a_2.b_2) {
        configureProduct(p1)
    }
}
