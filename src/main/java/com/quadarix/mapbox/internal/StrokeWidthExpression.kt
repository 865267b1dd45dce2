/*
 * Adds the string literal "strokeWidth" to a builder; it names the feature property, and a
 * surrounding get is needed to read the width.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Fetches the stroke width from the feature metadata.
 */
internal object StrokeWidthExpression : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            literal("strokeWidth")
        }
    }
}
