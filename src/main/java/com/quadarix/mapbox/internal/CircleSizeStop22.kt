/*
 * Appends the input 22, then its output: a product of circleSize and 1. For example, circleSize 10
 * gives 10 here.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Zoom stop 22: circleSize scaled by 1.
 */
internal object CircleSizeStop22 : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(22L)
        builder.product(CircleSizeScaleC)
    }
}
