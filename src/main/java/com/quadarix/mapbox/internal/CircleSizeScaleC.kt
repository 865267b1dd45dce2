package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Returns the multiplication of the circleSize key and the scale value = 1.
 */
internal object CircleSizeScaleC : (Expression.ExpressionBuilder) -> Unit {
    /**
     * Factor 1 keeps circleSize unchanged at zoom 22.
     */
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.get(CircleSizeKeyC)
        builder.literal(1L)
    }
}
