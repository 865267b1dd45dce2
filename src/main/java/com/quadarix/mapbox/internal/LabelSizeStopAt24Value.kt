/*
 * Supplies the product operands for the zoom-24 stop: the labelSize property and 4. For example,
 * labelSize 12 becomes 48.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelSizeStopAt24Value : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureProduct(expression: Expression.ExpressionBuilder) {
        expression.get(LabelSizeStopAt24Key)
        expression.literal(4L)
    }

    override fun invoke(p1: Expression.ExpressionBuilder) {
        configureProduct(p1)
    }
}
