/*
 * Appends the input 1, then a product of circleSize and 2^-22; circleSize 10 gives about 2.38e-6
 * at this stop.
 */
package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Zoom stop 1: circleSize scaled by 2^-22.
 */
internal object CircleSizeStopOne : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(1L)
        builder.product(CircleSizeScaleB)
    }
}
