package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelBearingGetter : Function1<a_2.b_2, Unit> {
    fun configureLabelBearingKey(expression: a_2.b_2) {
        // The key "labelBearing" is read, and this does no other transform.
        expression.g("labelBearing")
    }

    override fun invoke(self: a_2.b_2) = configureLabelBearingKey(self)
}
