/*
 * Contributes the string literal "model2DBearing" to a builder; it names a feature property, and
 * an enclosing get is needed to read the property's value.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Fetches the model2DBearing from the feature metadata.
 */
internal object Model2DBearingExpression: (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            literal("model2DBearing")
        }
    }
}
