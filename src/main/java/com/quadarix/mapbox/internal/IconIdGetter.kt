/*
 * Writes the property key "iconId" into a builder. IconImageSpec wraps it in get, so each
 * feature's own iconId names its image.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object IconIdGetter : Function1<Expression.ExpressionBuilder, Unit> {
    fun configureIconIdKey(expression: Expression.ExpressionBuilder) {
        expression.literal("iconId")
    }

    override fun invoke(self: Expression.ExpressionBuilder) {
        configureIconIdKey(self)
    }
}
