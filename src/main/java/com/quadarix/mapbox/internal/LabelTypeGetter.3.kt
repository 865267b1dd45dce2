/*
 * Writes the literal key "labelType". LabelTypeGraphicMatcher wraps it in get to read each
 * feature's labelType property.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelTypeGetter : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureLabelTypeKey(expression: Expression.ExpressionBuilder) {
        expression.literal("labelType")
    }

    override fun invoke(self: Expression.ExpressionBuilder) {
        configureLabelTypeKey(self)
    }
}
