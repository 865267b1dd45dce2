package com.quadarix.mapbox.internal

import com.quadarix.core.MPLabelType
import m4.a_2

internal object LabelTypeGraphicMatcher : Function1<a_2.b_2, Unit> {
    fun configureGraphicTypeMatch(expression: a_2.b_2) {
        expression.d(LabelTypeGetter)
        // The "labelType" key is compared against the GRAPHIC type value, in that order.
        expression.g(MPLabelType.GRAPHIC.typeValue)
    }

    override fun invoke(self: a_2.b_2) {
        configureGraphicTypeMatch(self)
    }
}
