/*
 * Writes the key "labelSize". LabelSizeStopAt23Value wraps it in get to read each feature's
 * labelSize for the zoom-23 stop.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelSizeStopAt23Key : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureLabelSizeKey(expression: Expression.ExpressionBuilder) {
        expression.literal("labelSize")
    }

    override fun invoke(p1: Expression.ExpressionBuilder) {
        configureLabelSizeKey(p1)
    }
}
