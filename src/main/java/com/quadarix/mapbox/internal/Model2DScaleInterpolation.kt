/*
 * Adds a single interpolation stop to a builder: the input value 1 paired with the product built
 * by Model2DScaleProduct.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Interpolation stop at 1 whose output is [Model2DScaleProduct].
 */
internal object Model2DScaleInterpolation: (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            // Stop input 1; for a feature with model2DScale 4194304 the output at this stop is 1.
            literal(1L)
            product(
                Model2DScaleProduct
            )
        }
    }
}
