/*
 * Contributes the key "sortKey" as one string literal, the same output as SortKeyExpression and
 * SortKeyStyleGetter, for use inside a get expression.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Fetches the sort key from the feature metadata.
 */
internal object SortKeyStyleExpression: (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            literal("sortKey")
        }
    }
}
