/*
 * Writes two operands: the feature's labelType property and MPLabelType.GRAPHIC's typeValue. An
 * enclosing comparison can use them to pick out graphic labels.
 */
package com.quadarix.mapbox.internal

import com.quadarix.core.MPLabelType
import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object LabelTypeGraphicMatcher : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureGraphicTypeMatch(expression: Expression.ExpressionBuilder) {
        expression.get(LabelTypeGetter)
        expression.literal(MPLabelType.GRAPHIC.typeValue)
    }

    override fun invoke(self: Expression.ExpressionBuilder) {
        configureGraphicTypeMatch(self)
    }
}
