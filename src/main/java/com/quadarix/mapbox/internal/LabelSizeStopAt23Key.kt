package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelSizeStopAt23Key : Function1<a_2.b_2, Unit> {
    fun configureLabelSizeKey(expression: a_2.b_2) {
        // The key "labelSize" is read for stop 23's output.
        expression.g("labelSize")
    }

    override fun invoke(p1: a_2.b_2) {
        configureLabelSizeKey(p1)
    }
}
