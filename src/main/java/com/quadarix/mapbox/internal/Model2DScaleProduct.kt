/*
 * Emits a get of model2DScale and the constant 2^-22 as the two factors of a product, so a scale
 * of 4194304 (2^22) gives 1 and 2097152 gives 0.5.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Multiplies the model2DScale metadata value by 2^-22 (0.0000002384185791015625).
 */
internal object Model2DScaleProduct: (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            get(
                Model2DScaleGetter
            )
            literal(0.0000002384185791015625)
        }
    }
}
