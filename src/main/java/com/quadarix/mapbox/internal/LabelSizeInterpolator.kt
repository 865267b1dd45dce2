package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelSizeInterpolator : Function1<a_2.d_2, Unit> {
    fun defineInterpolation(interpolate: a_2.d_2) {
        // This uses ExponentialDurationSpec, which passes 2, rather than the circle interpolator's
        // ExponentialBaseTwo.
        interpolate.l(ExponentialDurationSpec)
        interpolate.k()

        // Stops must stay ascending. Inserting one out of order breaks the 1, 22–25 sequence.
        interpolate.j(LabelSizeStopAt1)
        interpolate.j(LabelSizeStopAt22)
        interpolate.j(LabelSizeStopAt23)
        interpolate.j(LabelSizeStopAt24)
        interpolate.j(LabelSizeStopAt25)
    }

    override fun invoke(self: a_2.d_2) {
        defineInterpolation(self)
    }
}
