package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Returns the multiplication of the circleSize key and the scale value = 2.
 */
internal object CircleSizeScaleD : (Expression.ExpressionBuilder) -> Unit {
    /**
     * Factor 2 is one doubling over zoom 22, e.g. 10 becomes 20.
     */
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.get(CircleSizeKeyD)
        builder.literal(2L)
    }
}
