/*
 * Adds the zoom-25 stop, the last one. Its input is 25 and its output is labelSize times 8, three
 * doublings above the zoom-22 size.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelSizeStopAt25 : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureStop(expression: Expression.ExpressionBuilder) {
        expression.literal(25L)
        expression.product(LabelSizeStopAt25Value)
    }

    override fun invoke(p1: Expression.ExpressionBuilder) {
        configureStop(p1)
    }
}
