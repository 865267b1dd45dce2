/*
 * Supplies the product operands for the zoom-22 stop: the labelSize property and 1. For example,
 * labelSize 12 stays 12.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelSizeStopAt22Value : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureProduct(expression: Expression.ExpressionBuilder) {
        expression.get(LabelSizeStopAt22Key)
        expression.literal(1L)
    }

    override fun invoke(self: Expression.ExpressionBuilder) {
        configureProduct(self)
    }
}
