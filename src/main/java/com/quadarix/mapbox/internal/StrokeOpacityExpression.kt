/*
 * Adds the string literal "strokeOpacity" to a builder, naming the feature property; an enclosing
 * get is required to read the opacity value.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Fetches the stroke opacity from the feature metadata.
 */
internal object StrokeOpacityExpression: (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            literal("strokeOpacity")
        }
    }
}
