/*
 * Adds the zoom-23 stop. Its input is 23 and its output is labelSize times 2, one doubling above
 * the zoom-22 size.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelSizeStopAt23 : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureStop(expression: Expression.ExpressionBuilder) {
        expression.literal(23L)
        expression.product(LabelSizeStopAt23Value)
    }

    override fun invoke(p1: Expression.ExpressionBuilder) {
        configureStop(p1)
    }
}
