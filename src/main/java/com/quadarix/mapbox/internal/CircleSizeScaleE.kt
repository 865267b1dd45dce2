package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Returns the multiplication of the circleSize key and the scale value = 4.
 */
internal object CircleSizeScaleE : (Expression.ExpressionBuilder) -> Unit {
    /**
     * Factor 4 is two doublings over zoom 22, e.g. 10 becomes 40.
     */
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.get(CircleSizeKeyE)
        builder.literal(4L)
    }
}
