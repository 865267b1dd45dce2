package com.quadarix.mapbox.internal

import m4.a_2

internal object LabelTypeGetter : Function1<a_2.b_2, Unit> {
    fun configureLabelTypeKey(expression: a_2.b_2) {
        // The key "labelType" is shared with LabelTypeGraphicMatcher.
        expression.g("labelType")
    }

    override fun invoke(self: a_2.b_2) {
        configureLabelTypeKey(self)
    }
}
