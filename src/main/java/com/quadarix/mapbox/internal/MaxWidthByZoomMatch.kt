package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Matches the 'labelMaxWidth' property: 0.0 maps to 9.999999999E9,
 * any other value is used as it is.
 */
internal object MaxWidthByZoomMatch : (Expression.ExpressionBuilder) -> Unit {
    /**
     * Order is input, match label, its output, then the fallback: 0.0 becomes 9.999999999E9, e.g.
     * 120.0 stays 120.0.
     */
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.get(LabelMaxWidthKey)
        builder.literal(0.0)
        builder.literal(9.999999999E9)
        builder.get(LabelMaxWidthFallbackKey)
    }
}
