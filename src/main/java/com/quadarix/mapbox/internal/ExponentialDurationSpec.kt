package com.quadarix.mapbox.internal

import m4.a_2

internal object ExponentialDurationSpec : Function1<a_2.b_2, Unit> {
    fun configureExponential(exponential: a_2.b_2) {
        // The value 2 is the only setting made here. The label-size interpolation uses it as its
        // base.
        exponential.f(2L)
    }

    override fun invoke(self: a_2.b_2) {
        configureExponential(self)
    }
}
