package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Key for a style expression. Fetches the labelMaxWidth from the feature metadata.
 *
 * Used as the fallback of [LabelMaxWidthMatchExpression].
 */
internal object LabelMaxWidthFallback: (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            // Reads "labelMaxWidth" again, so an unmatched feature keeps its own width.
            literal("labelMaxWidth")
        }
    }
}
