/*
 * Adds the zoom-22 stop. Its input is 22 and its output is labelSize times 1, so at zoom 22 labels
 * are drawn at exactly their labelSize.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelSizeStopAt22 : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureStop(expression: Expression.ExpressionBuilder) {
        expression.literal(22L)
        expression.product(LabelSizeStopAt22Value)
    }

    override fun invoke(p1: Expression.ExpressionBuilder) {
        configureStop(p1)
    }
}
