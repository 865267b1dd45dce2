/*
 * Writes the literal key "labelAnchor". Passed to get, as IconIdGetter is in IconImageSpec, it
 * reads each feature's labelAnchor property.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelAnchorGetter : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureLabelAnchorKey(expression: Expression.ExpressionBuilder) {
        expression.literal("labelAnchor")
    }

    override fun invoke(self: Expression.ExpressionBuilder) {
        configureLabelAnchorKey(self)
    }
}
