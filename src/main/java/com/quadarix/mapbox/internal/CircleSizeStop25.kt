/*
 * Appends the input 25, then its output: a product of circleSize and 8. For example, circleSize 10
 * gives 80 here.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Zoom stop 25: circleSize scaled by 8.
 */
internal object CircleSizeStop25 : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(25L)
        builder.product(CircleSizeScaleF)
    }
}
