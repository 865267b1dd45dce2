/*
 * Writes the literal key "labelColor". Passed to get, as the other key getters are, it reads each
 * feature's labelColor property.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelColorGetter2 : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureLabelColorKey(expression: Expression.ExpressionBuilder) {
        expression.literal("labelColor")
    }

    override fun invoke(self: Expression.ExpressionBuilder) {
        configureLabelColorKey(self)
    }
}
