/*
 * Appends the input 23, then its output: a product of circleSize and 2. For example, circleSize 10
 * gives 20 here.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Zoom stop 23: circleSize scaled by 2.
 */
internal object CircleSizeStop23 : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(23L)
        builder.product(CircleSizeScaleD)
    }
}
