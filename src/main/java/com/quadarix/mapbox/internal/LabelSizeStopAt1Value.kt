/*
 * Supplies the product operands for the zoom-1 stop: the labelSize property and 2^-22. For
 * example, labelSize 16 gives about 0.0000038.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelSizeStopAt1Value : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureProduct(expression: Expression.ExpressionBuilder) {
        expression.get(LabelSizeStopAt1Key)
        // 2^-22
        expression.literal(2.384185791015625e-07)
    }

    override fun invoke(self: Expression.ExpressionBuilder) {
        configureProduct(self)
    }
}
