/*
 * Adds the zoom-24 stop. Its input is 24 and its output is labelSize times 4, two doublings above
 * the zoom-22 size.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelSizeStopAt24 : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureStop(expression: Expression.ExpressionBuilder) {
        expression.literal(24L)
        expression.product(LabelSizeStopAt24Value)
    }

    override fun invoke(p1: Expression.ExpressionBuilder) {
        configureStop(p1)
    }
}
