package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelSizeStopAt24 : Function1<a_2.b_2, Unit> {
    fun configureStop(expression: a_2.b_2) {
        // Stop 24 must stay between 23 and 25 to keep ascending order.
        expression.f(24L)
        expression.i(LabelSizeStopAt24Value)
    }

    override fun invoke(p1: a_2.b_2) {
        configureStop(p1)
    }
}
