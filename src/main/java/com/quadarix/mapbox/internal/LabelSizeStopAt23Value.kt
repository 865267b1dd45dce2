/*
 * Supplies the product operands for the zoom-23 stop: the labelSize property and 2. For example,
 * labelSize 12 becomes 24.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelSizeStopAt23Value : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureProduct(expression: Expression.ExpressionBuilder) {
        expression.get(LabelSizeStopAt23Key)
        expression.literal(2L)
    }

    override fun invoke(p1: Expression.ExpressionBuilder) {
        configureProduct(p1)
    }
}
