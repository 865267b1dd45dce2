package com.quadarix.mapbox.internal

import m4.a_2

/**
 * Five stops in ascending order: 1, then 22 through 25.
 */
internal object LabelStyleInterpolator : Function1<a_2.d_2, Unit> {
    fun defineInterpolation(interpolate: a_2.d_2) {
        // The base spec comes before the stops, and the stops follow in ascending order.
        interpolate.l(ExponentialBaseTwo)
        interpolate.k()

        interpolate.j(CircleSizeStopOne)
        interpolate.j(CircleSizeStop22)
        interpolate.j(CircleSizeStop23)
        interpolate.j(CircleSizeStop24)
        interpolate.j(CircleSizeStop25)
    }

    override fun invoke(self: a_2.d_2) = defineInterpolation(self)
}
