package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelAnchorGetter : Function1<a_2.b_2, Unit> {
    fun configureLabelAnchorKey(expression: a_2.b_2) {
        // The key "labelAnchor" is read, and this does no other transform.
        expression.g("labelAnchor")
    }

    override fun invoke(self: a_2.b_2) {
        configureLabelAnchorKey(self)
    }
}
