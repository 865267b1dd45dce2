package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelColorGetter2 : Function1<a_2.b_2, Unit> {
    fun configureLabelColorKey(expression: a_2.b_2) {
        // The key "labelColor" is read, and this does no other transform.
        expression.g("labelColor")
    }

    override fun invoke(self: a_2.b_2) {
        configureLabelColorKey(self)
    }
}
