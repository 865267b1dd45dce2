/*
 * Adds the zoom-1 stop. Its input is 1 and its output is labelSize times 2^-22, so labels are
 * almost invisible at low zoom.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelSizeStopAt1 : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureStop(expression: Expression.ExpressionBuilder) {
        expression.literal(1L)
        expression.product(LabelSizeStopAt1Value)
    }

    override fun invoke(self: Expression.ExpressionBuilder) {
        configureStop(self)
    }
}
