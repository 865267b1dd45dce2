package com.quadarix.mapbox.internal

import com.quadarix.core.MPLabelType
import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object FloatingLabelTypeFilter : (Expression.ExpressionBuilder) -> Unit {
    // floating labels map to their formatted label, anything else to an empty string
    private fun Expression.ExpressionBuilder.configure() = this.apply {
        // The four steps must stay in this order: label type, floating type value, formatted
        // label, then the empty-string fallback.
        get(LabelTypeGetter)
        literal(MPLabelType.FLOATING.typeValue)
        get(FormattedLabelMatchGetter)
        // Any label type other than FLOATING gets an empty string here.
        literal("")
    }

    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.configure()
    }
}
