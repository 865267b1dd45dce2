/*
 * Supplies the product operands for the zoom-25 stop: the labelSize property and 8. For example,
 * labelSize 12 becomes 96.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelSizeStopAt25Value : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureProduct(expression: Expression.ExpressionBuilder) {
        expression.get(LabelSizeStopAt25Key)
        expression.literal(8L)
    }

    override fun invoke(p1: Expression.ExpressionBuilder) {
        configureProduct(p1)
    }
}
