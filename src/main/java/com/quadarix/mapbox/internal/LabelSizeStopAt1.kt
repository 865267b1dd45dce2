package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelSizeStopAt1 : Function1<a_2.b_2, Unit> {
    fun configureStop(expression: a_2.b_2) {
        // This is the lowest stop. The next one, 22, jumps 21 zoom steps.
        expression.f(1L)
        expression.i(LabelSizeStopAt1Value)
    }

    override fun invoke(self: a_2.b_2) {
        configureStop(self)
    }
}
