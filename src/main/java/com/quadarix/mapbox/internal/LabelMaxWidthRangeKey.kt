package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Key for a style expression. Fetches the labelMaxWidth from the feature metadata.
 *
 * Used as the input of [LabelMaxWidthMatchExpression].
 */
internal object LabelMaxWidthRangeKey: (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            // Reads "labelMaxWidth"; this is the value the match is keyed on.
            literal("labelMaxWidth")
        }
    }
}
