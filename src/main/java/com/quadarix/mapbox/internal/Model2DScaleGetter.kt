/*
 * Adds the key "model2DScale" as a string literal; Model2DScaleProduct wraps it in a get so the
 * feature's scale becomes the first factor.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Fetches the model2DScale from the feature metadata
 */
internal object Model2DScaleGetter: (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        configure(builder)
    }

    fun configure(builder: Expression.ExpressionBuilder) {
        with(builder) {
            literal("model2DScale")
        }
    }
}
