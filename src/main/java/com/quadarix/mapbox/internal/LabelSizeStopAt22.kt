package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelSizeStopAt22 : Function1<a_2.b_2, Unit> {
    fun configureStop(expression: a_2.b_2) {
        // From stop 22 onward, each step up doubles the paired value.
        expression.f(22L)
        expression.i(LabelSizeStopAt22Value)
    }

    override fun invoke(p1: a_2.b_2) {
        configureStop(p1)
    }
}
