/*
 * Appends the input 24, then its output: a product of circleSize and 4. For example, circleSize 10
 * gives 40 here.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Zoom stop 24: circleSize scaled by 4.
 */
internal object CircleSizeStop24 : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(24L)
        builder.product(CircleSizeScaleE)
    }
}
