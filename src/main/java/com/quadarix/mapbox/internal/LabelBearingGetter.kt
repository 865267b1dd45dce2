/*
 * Writes the literal key "labelBearing". Passed to get, as the other key getters are, it reads
 * each feature's labelBearing property.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelBearingGetter : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureLabelBearingKey(expression: Expression.ExpressionBuilder) {
        expression.literal("labelBearing")
    }

    override fun invoke(self: Expression.ExpressionBuilder) = configureLabelBearingKey(self)
}
