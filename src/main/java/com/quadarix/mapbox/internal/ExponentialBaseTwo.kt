package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Sets the base for use with exponential interpolation to 2.
 */
internal object ExponentialBaseTwo: (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            // Base 2 makes the output double with each zoom step.
            literal(2L)
        }
    }
}
