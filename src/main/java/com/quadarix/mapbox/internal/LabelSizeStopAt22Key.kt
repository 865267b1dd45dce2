/*
 * Writes the key "labelSize". LabelSizeStopAt22Value wraps it in get to read each feature's
 * labelSize for the zoom-22 stop.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelSizeStopAt22Key : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureLabelSizeKey(expression: Expression.ExpressionBuilder) {
        expression.literal("labelSize")
    }

    override fun invoke(self: Expression.ExpressionBuilder) {
        configureLabelSizeKey(self)
    }
}
