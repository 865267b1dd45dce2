package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelSizeStopAt23 : Function1<a_2.b_2, Unit> {
    fun configureStop(expression: a_2.b_2) {
        // Stop 23 must stay between 22 and 24 to keep ascending order.
        expression.f(23L)
        expression.i(LabelSizeStopAt23Value)
    }

    override fun invoke(p1: a_2.b_2) {
        configureStop(p1)
    }
}
