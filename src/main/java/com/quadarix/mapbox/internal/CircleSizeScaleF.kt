package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Returns the multiplication of the circleSize key and the scale value = 8.
 */
internal object CircleSizeScaleF : (Expression.ExpressionBuilder) -> Unit {
    /**
     * Factor 8 is three doublings over zoom 22, e.g. 10 becomes 80.
     */
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.get(CircleSizeKeyF)
        builder.literal(8L)
    }
}
