/*
 * Lays out match operands for labelMaxWidth in order: the input read by get, one label, that
 * label's output, then the fallback read by get.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Match expression over the labelMaxWidth of the feature metadata.
 */
internal object LabelMaxWidthMatchExpression: (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            get(
                LabelMaxWidthRangeKey
            )
            // A labelMaxWidth of 0 maps to the very large 9,999,999,999; any other value, such as
            // 120, falls through to the fallback and stays 120.
            literal(0.0)
            literal(9_999_999_999.0)
            get(LabelMaxWidthFallback)
        }
    }
}
