package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelSizeStopAt25 : Function1<a_2.b_2, Unit> {
    fun configureStop(expression: a_2.b_2) {
        // This is the highest stop. The values run 2^-22, 1, 2, 4, 8.
        expression.f(25L)
        expression.i(LabelSizeStopAt25Value)
    }

    override fun invoke(p1: a_2.b_2) {
        configureStop(p1)
    }
}
